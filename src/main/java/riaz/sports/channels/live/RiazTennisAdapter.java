/*
 * Binds the list of channel models to rows that show only each model's name. Each row inflates
 * riaz_lv_player and caches its TextView in a ViewHolder stored as the view's tag. The adapter
 * reads the list passed to its constructor directly, so it always reflects that list's current
 * contents.
 */
package riaz.sports.channels.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RiazTennisAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RiazTennisModel> riazTennisModelArrayList;

    public RiazTennisAdapter(Context context, ArrayList<RiazTennisModel> riazTennisModelArrayList) {
        this.context = context;
        this.riazTennisModelArrayList = riazTennisModelArrayList;
    }

    @Override
    public int getViewTypeCount() {
        // ListView rejects a view type count below 1
        return Math.max(1, getCount());
    }

    @Override
    public int getCount() {
        return riazTennisModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return riazTennisModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every position gets its own view type, and getViewTypeCount matches the count, so a recycled
     * row is only handed back for the same position. With 3 channels the types are 0, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.riaz_lv_player, null, true);
            holder.tvname = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on both the new and the recycled path, so a reused row always shows the current
        // name.
        holder.tvname.setText(riazTennisModelArrayList.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        protected TextView tvname;
    }
}

/*
 * Fills the exit screen's RecyclerView with promoted apps, showing each name and a Glide-loaded
 * icon, and opens an entry's URL with ACTION_VIEW when its row is tapped. Rows 0, 1 and 2 each get
 * their own shadow background. The list comes in through the constructor and is replaced in place
 * by resetAppList, which redraws every row.
 */
package kdm.app.world.callernameannouncer.splash_exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.modal.AppList;

public class AppListAdapterExitTop extends RecyclerView.Adapter<AppListAdapterExitTop.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    View currentView;

    public AppListAdapterExitTop(Context activity, ArrayList<AppList> arrayList) {
        context = activity;
        // Keeps the caller's list object, not a copy, so resetAppList changes that same list.
        appList = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.appNameView.setText(appList.get(position).getAppName());

        // Only the first three positions get a background set here; later rows keep whatever
        // background their view already carries, either from the layout or from an earlier bind of
        // a recycled view.
        if (position == 0) {
            holder.itemLayout.setBackgroundResource(R.drawable.ad_shadow_4);
        } else if (position == 1){
            holder.itemLayout.setBackgroundResource(R.drawable.ad_shadow_5);
        } else if (position == 2){
            holder.itemLayout.setBackgroundResource(R.drawable.ad_shadow_6);
        }

        // Loads the icon asynchronously and centre-crops it, with the launcher icon shown until it
        // arrives; a rebind replaces the earlier request on the same ImageView.
        Glide.with(context).load(appList.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.appIconView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        currentView = layoutInflater.inflate(R.layout.ad_list_item_exit, parent, false);
        return new ViewHolder(currentView);
    }

    /**
     * Clears the list, then copies in the new entries; notifyDataSetChanged rebinds all rows, so
     * the three top backgrounds are set again.
     */
    public void resetAppList(ArrayList<AppList> arrayList) {
        appList.clear();
        appList.addAll(arrayList);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView appNameView;
        ImageView appIconView;
        RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            appNameView = itemView.findViewById(R.id.txt_explore_app_name);
            // The selected state lets a marquee-ellipsized TextView scroll long names.
            appNameView.setSelected(true);
            appIconView = itemView.findViewById(R.id.img_explore_app_icon);
            itemLayout = itemView.findViewById(R.id.rl_explore_app_single_main);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position is read at click time, so the URL belongs to the row's
                        // current entry.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Thrown when no installed activity can handle the URL.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }
}

/*
 * Fills a RecyclerView on the splash screen with promoted apps, one row per entry, showing the
 * name and an icon that Glide loads. Tapping a row opens that entry's URL with ACTION_VIEW. The
 * list comes in through the constructor, and resetAppList replaces its contents in place and
 * redraws every row.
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

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    View currentView;

    public AppListAdapter(Context activity, ArrayList<AppList> arrayList) {
        context = activity;
        // Keeps the caller's list object itself, so resetAppList's clear and addAll change that
        // same list.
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
        // Loads the icon asynchronously and centre-crops it, with the launcher icon shown until it
        // arrives; binding a recycled holder replaces the earlier request on the same ImageView.
        Glide.with(context).load(appList.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.appIconView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        currentView = layoutInflater.inflate(R.layout.ad_list_item_splash, parent, false);
        return new ViewHolder(currentView);
    }

    /**
     * Clears the list and then copies in the new entries; notifyDataSetChanged rebinds every row
     * because no finer change is reported.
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
            // The selected state is what lets a marquee-ellipsized TextView scroll long names.
            appNameView.setSelected(true);
            appIconView = itemView.findViewById(R.id.img_explore_app_icon);
            itemLayout = itemView.findViewById(R.id.rl_explore_app_single_main);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // getAdapterPosition is read at click time, so the URL matches the row's
                        // current entry even after the list has been reset.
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

/*
 * Binds history records to grid cells showing a cover image, the name and a "played/total" time
 * string, with the image sized relative to the screen. A tap looks up the download record for the
 * item's vid: a local-type entry with no download record is deleted from the history table with a
 * toast, and anything else opens UIShowContentus with the entry's fields and that record as
 * extras. A long press confirms, then deletes the entry from the database. The context must be an
 * Activity, because the constructor casts it to reach the window manager.
 */
package com.zalmelio.nbplayer.aconline.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.bean.HistoryBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.ui.UIShowContentus;
import com.zalmelio.nbplayer.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter implements IData
{
    private List<HistoryBean> beans;
    private Context context;
    private ViewHolder holder;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Default display of the hosting Activity, read in getView to size each cover image.
     */
    Display display;
    /**
     * Listener passed to each displayImage call together with the display options.
     */
    ImageLoadingListener animateFirstListener;



    public HistoryAdapter(Context context, List<HistoryBean> beans, DisplayImageOptions options, ImageLoader imageLoader, ImageLoadingListener animateFirstListener)
    {

        this.context = context;
        this.beans = beans;
        this.options = options;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException if the adapter is built with a non-Activity context.
        this.display = ((Activity)context).getWindowManager().getDefaultDisplay();
        this.animateFirstListener = animateFirstListener;
    }

    @Override
    public int getCount()
    {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Final copy captured by the listeners, which read the list entry at this index when they
        // fire rather than when they are created.
        final int index = position;
        // Only a fresh inflation looks up the child views; a recycled cell reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.show_grid_item, null);
            holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cover size is a fixed fraction of the screen, a third of its width and a fifth of its
        // height, so a 1080x1920 display gives 360x384 pixels; the existing layout params are
        // changed in place and reapplied.
        ViewGroup.LayoutParams layoutParams = holder.iv_image.getLayoutParams();

        layoutParams.width  = display.getWidth()/3;
        layoutParams.height = display.getHeight()/5;
        holder.iv_image.setLayoutParams(layoutParams);

        holder.tv_name.setText(beans.get(index).getName());
        // Shows the stored play time and total time joined by a slash.
        holder.tv_text.setText(beans.get(index).getPlayTime() + "/" + beans.get(index).getAllTime());
        imageLoader.displayImage(beans.get(index).getImageUrl(), holder.iv_image, options, animateFirstListener);

        holder.la_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Looked up by vid on every tap, so the result reflects the current database; a
                // null result is allowed and is passed on as EXTRA_DATA for non-local types.
                DownloadInfo downLoadBean = DBHelper.getInstance(context).queryDownloadInfoFromVid(beans.get(index).getVid());
                // Logs the tapped vid and type under the tag "tt" before the branch below.
                Logger.debug("tt", "click vid:"+beans.get(index).getVid() + " click type:"+beans.get(index).getType());
                // A local entry whose download record is gone has nothing to play, so the history
                // record is deleted and no screen is opened.
                if ((downLoadBean == null) && ("TYPE_LOCAL".equals(beans.get(index).getType())))
                {
                    Toast.makeText(context, "已经删除本地影片不存在的历史记录!", Toast.LENGTH_SHORT).show();
                    DBHelper.getInstance(context).deleteHistoryBean(beans.get(index));
                    return;
                }


                // Every field the content screen receives travels in the intent, including the
                // saved progress and the download record, which is null for a non-local item that
                // has none.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_CVID", beans.get(index).getCid());
                intent.putExtra("EXTRA_VID", beans.get(index).getVid());
                intent.putExtra("EXTRA_TITLE", beans.get(index).getName());
                intent.putExtra("EXTRA_TYPE", beans.get(index).getType());
                intent.putExtra("EXTRA_IMAGE_URL", beans.get(index).getImageUrl());
                intent.putExtra("EXTRA_DATA", downLoadBean);
                intent.putExtra("EXTRA_PROGRESS", beans.get(index).getProgress());
                intent.putExtra("EXTRA_PLATFORM", beans.get(index).getPlatform());
                intent.setClass(context, UIShowContentus.class);
                context.startActivity(intent);
            }
        });

        holder.la_content.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Non-cancelable dialog, so only the two buttons dismiss it; confirming deletes
                // the history entry from the database and shows a toast, while the negative button
                // just cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否删除历史记录\""+beans.get(index).getName()+"\"?")
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                DBHelper.getInstance(context).deleteHistoryBean(beans.get(index));
                                Toast.makeText(context, "已经删除!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Child views of one grid cell, kept in the cell's tag for recycling.
     */
    private class ViewHolder
    {
        public LinearLayout la_content;
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_text;
    }
}

/*
 * Binds a list of DownloadInfo records to list rows, each showing a name, status text, a
 * loaded/total size string, a cover image and a wave-style progress view. Tapping the progress
 * view pauses or resumes that entry through the shared DownLoader instance. A long press asks for
 * confirmation, then removes the entry from the downloader, the database, its directory on disk
 * and the backing list, and refreshes the view. The adapter reads the caller's list directly, so
 * its count follows that list's size.
 */
package com.zalmelio.nbplayer.aconline.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvelia.waterwave_progress.WaterWaveProgress;

import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.download.DownLoader;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

/**
 * 介绍：下载列表Adapter
 */
@TargetApi(11)
public class DownloadAdapter extends BaseAdapter implements IData
{

    /**
     * Backing list passed in by the caller; getCount treats null as empty, but getItem and getView
     * index into it directly.
     */
    private List<DownloadInfo> infos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holder for the row being bound; reassigned at the start of each getView call, either from a
     * new inflation or from the recycled view's tag.
     */
    private ViewHolder holder;

    private DownLoader downLoader;

    private DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public DownloadAdapter(Context context, List<DownloadInfo> infos, DisplayImageOptions options,
            com.nostra13.universalimageloader.core.ImageLoader imageLoader)
    {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
        // Downloader obtained once per adapter from the singleton accessor; every row's pause,
        // resume and remove action goes through it.
        this.downLoader = DownLoader.getInstance(context);
        this.options = options;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount()
    {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Item ids are just positions, so they shift when an entry is removed from the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Final copy of the position captured by the click, long-click and dialog listeners below;
        // each listener looks up the list entry at this index when it fires, not when it is
        // created.
        final int index = position;
        // Only a fresh inflation looks up the child views; a recycled row reuses the holder stored
        // in its tag, which avoids repeated findViewById calls.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.download_list_item, null);
            holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
            holder.progressView = (WaterWaveProgress) convertView.findViewById(R.id.progress);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(infos.get(index).getName());
        holder.tv_status.setText(TextUtil.getStatus(infos.get(index).getStatus()));
        holder.tv_size.setText(getSize(infos.get(index)));
        imageLoader.displayImage(infos.get(index).getImageUrl(), holder.iv_img, options);
        //根据当前状态设置
        if (infos.get(index).getStatus() != 16)
        {
            double baifenbi = TextUtil
                    .getBaifenbi(infos.get(index).getCurrenLoad() * 1.0, infos.get(index).getFileSize() * 1.0);
            holder.progressView.setProgress((int) (baifenbi * 1.0));

            if (infos.get(index).getStatus() == 8
                    || infos.get(index).getStatus() == 32)
            {
                holder.progressView.pause();
            }
            else if (infos.get(index).getStatus() == 4)
            {
                holder.progressView.resume();
            }
        }
        else if (infos.get(index).getStatus() == 16)
        {
            holder.progressView.setProgress(100);
            holder.tv_status.setText("下载完成");
        }

        // The toggle follows the view's own running state rather than the stored status: a running
        // view is paused along with its download, otherwise both are resumed.
        holder.progressView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WaterWaveProgress progressView = (WaterWaveProgress) v;
                if (progressView.isRunning())
                {
                    progressView.pause();
                    downLoader.pauseDownload(infos.get(index));
                }
                else
                {
                    progressView.resume();
                    downLoader.resumeDownload(infos.get(index));
                }
            }
        });
        holder.la_content.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                new AlertDialog.Builder(context).setTitle("删除")
                        .setMessage(" 是否删除? ")
                        .setPositiveButton("是", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Removal order: stop the download in the downloader, delete its
                                // database record, delete its directory only when a non-empty path
                                // is stored, then drop it from the list and refresh.
                                DownloadInfo info = infos.get(index);
                                downLoader.removeDownload(info);
                                DBHelper.getInstance(context).deleteDownloadInfo(info);
                                if (!TextUtils.isEmpty(info.getDir()))
                                {
                                    PlayerFileUtil.deleteDirectory(info.getDir());
                                }

                                // Skips the list removal if the index no longer exists, for
                                // example when the list shrank between the long press and the
                                // confirmation; the downloader, database and disk clean-up above
                                // still run.
                                if (index <= (infos.size() - 1))
                                {
                                    infos.remove(index);
                                    notifyDataSetChanged();
                                }

                            }
                        })
                        .setNegativeButton("否",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                }).setCancelable(true).show();
                return true;
            }
        });
        return convertView;

    }

    /**
     * Builds "loaded/total" with the loaded amount clamped to the total, so a count of 120 against
     * a file size of 100 formats both sides from 100; the unit text comes from
     * TextUtil.getFileSize.
     */
    private String getSize(DownloadInfo info)
    {
        String re = TextUtil.getFileSize(
                info.getCurrenLoad() > info.getFileSize() ? info.getFileSize() : info.getCurrenLoad()) + "/" + TextUtil
                .getFileSize(info.getFileSize());
        return re;
    }

    /**
     * Caches the child views of one inflated row; stored as that row's tag.
     */
    private class ViewHolder
    {
        TextView tv_name;
        ImageView iv_img;
        WaterWaveProgress progressView;
        TextView tv_status;
        TextView tv_size;
        LinearLayout la_content;

    }
}

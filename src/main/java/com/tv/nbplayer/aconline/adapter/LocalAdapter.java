/*
 * Binds groups of downloaded videos to list rows, where each element of the outer list is one
 * group. Each row shows the first entry's name, cover and clarity, plus the summed file size of
 * the whole group. A tap opens TVUIShowContent for a one-entry group, or
 * TVOverFinishDownloadActivity for a larger group. A long press asks for confirmation, removes
 * every entry of the group and then broadcasts the "finishdownload|delete" action. The constructor
 * casts the context to Activity so it can read the default display, whose width sizes every cover.
 */
package com.tv.nbplayer.aconline.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.aconline.TVOverFinishDownloadActivity;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.Serializable;
import java.util.List;

public class LocalAdapter extends BaseAdapter implements IData {
    private Context context;
    /**
     * Each inner list is one row; getView reads element 0 of it unconditionally, so every group
     * must hold at least one entry.
     */
    private List<List<DownloadInfo>> infos;
    private LayoutInflater inflater;
    /**
     * Scratch reference that getView reassigns before each use; listeners never read it, so its
     * value between calls carries no meaning.
     */
    private ViewHolder holder;
    private DownLoader downLoader;
    Display display;

    /**
     * The context must be an Activity or the cast below throws ClassCastException; the display is
     * fetched once here and reused for every row.
     */
    public LocalAdapter(Context context, List<List<DownloadInfo>> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
        downLoader = DownLoader.getInstance(context);
        display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();

    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing; getItem and getView still assume a
        // non-null list once rows exist.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole group list for the row, not a single DownloadInfo.
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        LinearLayout la_content;
        TextView tv_videoCount;
        TextView tv_name;
        TextView tv_size;
        TextView tv_qingxidu;
        TextView tv_time;
        SimpleDraweeView iv_img;
        View img_arrow;
    }

    /**
     * Adds getFileSize of every entry in the group; for example, sizes 100 and 250 give 350, and
     * an empty group gives 0.
     */
    private long getAllSize(List<DownloadInfo> infos) {
        long time = 0;
        for (DownloadInfo info : infos) {
            time = time + info.getFileSize();
        }
        return time;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and caches the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.locale_item, null);
            holder.la_content = (LinearLayout) convertView
                    .findViewById(R.id.fileLl);
            holder.tv_name = (TextView) convertView.findViewById(R.id.fileName);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.fileModifyDate);
            holder.tv_size = (TextView) convertView.findViewById(R.id.fileSize);
            holder.tv_videoCount = (TextView) convertView
                    .findViewById(R.id.tv_videoCount);
            holder.tv_qingxidu = (TextView) convertView
                    .findViewById(R.id.tv_qingxidu);
            holder.iv_img = (SimpleDraweeView) convertView
                    .findViewById(R.id.fileType);
            holder.img_arrow = convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click and long-press listeners act on the group bound to this
        // row at this moment.
        final   List<DownloadInfo> currentDownloadInfos=infos.get(position);
        ViewGroup.LayoutParams lp = holder.iv_img
                .getLayoutParams();
        // The cover takes a third of the display width; for example, a 1920-pixel-wide display
        // gives 640.
        lp.width = display
                .getWidth() / 3;
        // Height is width times the first entry's aspect scale, big or small depending on the HD
        // setting; with width 640 and scale 0.5625, the height is 360.
        lp.height = (int) ((AppConfig.isshowHDPicture ? currentDownloadInfos
                .get(0).getCid_scal_big() : currentDownloadInfos.get(0)
                .getCid_scal_small()) * lp.width);

        holder.iv_img.setLayoutParams(lp);
        String name_cid;
        // Falls back to the entry's own name when the group name is empty; the same text is used
        // in the delete prompt.
        if(TextUtils.isEmpty(currentDownloadInfos.get(0).getName_cid())) {
            name_cid = currentDownloadInfos.get(0).getName();
        }else{
            name_cid= currentDownloadInfos.get(0).getName_cid();
        }
        holder.la_content.setVisibility(View.VISIBLE);
        holder.tv_name.setText(name_cid);
        // Clarity appears only for one-entry groups, and only when the entry has a cid or a
        // platform; getQingxidu must parse as an integer from 1 to the array length, so "2"
        // selects qingxiduArray[1].
        if (currentDownloadInfos.size() == 1) {
            if (TextUtils.isEmpty(currentDownloadInfos.get(0).getCid())) {
                if (TextUtils.isEmpty(currentDownloadInfos.get(0).getPlatform())) {
                    holder.tv_qingxidu.setText("");
                } else {
                    holder.tv_qingxidu
                            .setText(AppConfig.qingxiduArray[Integer
                                    .parseInt(currentDownloadInfos.get(0)
                                            .getQingxidu()) - 1]);
                }
            } else {
                holder.tv_qingxidu
                        .setText(AppConfig.qingxiduArray[Integer
                                .parseInt(currentDownloadInfos.get(0)
                                        .getQingxidu()) - 1]);
            }
        } else {
            holder.tv_qingxidu.setText("");

        }
        holder.tv_size
                .setText(TextUtil.getFileSize(getAllSize(currentDownloadInfos)));
        String cover = AppConfig.isshowHDPicture ? currentDownloadInfos.get(0)
                .getCid_bigThumbnail() : currentDownloadInfos.get(0)
                .getCid_thumbnail();
        holder.iv_img.setImageURI(cover);
        // A group of three gets the arrow and the text "3个视频" with the date hidden, while a single
        // entry hides the arrow and count and shows its creation time.
        if (currentDownloadInfos.size() > 1) {
            holder.img_arrow.setVisibility(View.VISIBLE);
            holder.tv_videoCount.setVisibility(View.VISIBLE);
            holder.tv_videoCount.setText(currentDownloadInfos.size() + "个视频");
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.img_arrow.setVisibility(View.GONE);
            holder.tv_videoCount.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(currentDownloadInfos.get(0).getCreatTime());
        }
        // Listeners are set again on every bind so that a recycled row never acts on the group it
        // showed before.
        holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("删除")
                        .setMessage( String.format(" 是否删除\"%s\""
                                + "? ", name_cid))
                        .setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                         int which) {
                                        // An entry with a database record for its vid is removed
                                        // from the downloader and its directory is deleted;
                                        // otherwise only deleteFile runs on the same path.
                                        for(DownloadInfo info:currentDownloadInfos) {
                                            if (DBHelper
                                                    .getInstance(context)
                                                    .queryDownloadInfoFromVid(info.getVid()) != null) {
                                                downLoader.removeDownload(info);
                                                PlayerFileUtil
                                                        .deleteDirectory(info.getDir());
                                            } else {
                                                PlayerFileUtil
                                                        .deleteFile(info.getDir());
                                            }
                                        }
                                        // The broadcast and toast run once, after every entry in
                                        // the group has been processed, whatever each deletion
                                        // returned.
                                        Intent intent = new Intent();
                                        intent.setAction("finishdownload|delete");
                                        context.sendBroadcast(intent);
                                        Toast.makeText(context, "已经删除!",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                         int which) {
                                    }
                                }).setCancelable(true).show();
                // Returning true consumes the long press, so the click listener does not also open
                // the group.
                return true;
            }
        });
        holder.la_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single entry goes directly to TVUIShowContent with its data, ids, title, cover
                // scales, thumbnails and platform as extras. A larger group passes only the cid
                // and title to TVOverFinishDownloadActivity.
                if (currentDownloadInfos.size() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DATA",
                            (Serializable) currentDownloadInfos.get(0));
                    intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
                    intent.putExtra("EXTRA_CVID", currentDownloadInfos.get(0)
                            .getCid());
                    intent.putExtra("EXTRA_VID", currentDownloadInfos.get(0)
                            .getVid());
                    intent.putExtra("EXTRA_TITLE", currentDownloadInfos.get(0)
                            .getName_cid());
                    intent.putExtra("cid_scal_big",currentDownloadInfos.get(0)
                            .getCid_scal_big());
                    intent.putExtra("cid_scal_small",currentDownloadInfos.get(0)
                            .getCid_scal_small());
                    intent.putExtra("cid_bigThumbnail",currentDownloadInfos.get(0)
                            .getCid_bigThumbnail());
                    intent.putExtra("cid_thumbnail",currentDownloadInfos.get(0)
                            .getCid_thumbnail());
                    intent.putExtra("EXTRA_PLATFORM",currentDownloadInfos.get(0)
                            .getPlatform());

                    intent.setClass(context, TVUIShowContent.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CVID", currentDownloadInfos.get(0)
                            .getCid());
                    intent.putExtra("EXTRA_TITLE", currentDownloadInfos.get(0)
                            .getName_cid());
                    intent.setClass(context, TVOverFinishDownloadActivity.class);
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

}

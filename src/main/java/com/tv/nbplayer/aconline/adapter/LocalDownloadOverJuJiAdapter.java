/*
 * Binds a flat list of download entries to list rows; the list can mix downloaded episodes with ad
 * entries. For each row, getView checks whether getAd_platform equals "ad". Ad rows show the ad's
 * name, description and thumbnail with the ad marker visible, and other rows show episode number,
 * name, duration, date, size and clarity. The tap and long-press listeners look up
 * infos.get(position) when they fire. A tap opens the ad through AppConfig.openAD or opens
 * TVUIShowContent, and a confirmed long press deletes the episode and broadcasts
 * "finishdownload|delete".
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
import com.google.gson.Gson;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.Serializable;
import java.util.List;

public class LocalDownloadOverJuJiAdapter extends BaseAdapter implements IData{
    private Context context;
    private List<DownloadInfo> infos;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private DownLoader downLoader;
    Display display ;

    /**
     * The context must be an Activity for the display cast; the display's width later sizes every
     * thumbnail.
     */
    public LocalDownloadOverJuJiAdapter(Context context,List<DownloadInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        downLoader=DownLoader.getInstance(context);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called on it.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates localdownloadoverjuji_item and caches its views in a ViewHolder tag;
        // a recycled row just reads that tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.localdownloadoverjuji_item,
                    null);
            holder.la_content=(LinearLayout) convertView
                    .findViewById(R.id.fileLl);
            holder.tv_name=(TextView) convertView
                    .findViewById(R.id.fileName);
            holder.tv_time=(TextView) convertView
                    .findViewById(R.id.fileModifyDate);
            holder.tv_alltime = (TextView) convertView
                    .findViewById(R.id.tv_alltime);
            holder.tv_size=(TextView) convertView
                    .findViewById(R.id.fileSize);
            holder.iv_img=(SimpleDraweeView) convertView
                    .findViewById(R.id.fileType);
            holder.tv_videoCount=(TextView) convertView
                    .findViewById(R.id.tv_videoCount);
            holder.ad_log=(View) convertView
                    .findViewById(R.id.ad_log);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //广告
        if("ad".equals(infos.get(position).getAd_platform())){
            holder.ad_log.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.iv_img
                    .getLayoutParams();
            // The thumbnail is a third of the display width; for example, 1080 pixels gives 360.
            lp.width = display
                    .getWidth() / 3;
            // The ad's own thumbnail scale sets the height; with width 360 and scale 0.75, the
            // height is 270.
            lp.height = (int) ((infos.get(position).getAd_thumbnailscal()
            ) * lp.width);

            holder.iv_img.setLayoutParams(lp);
            // Episode-only fields are cleared so that a recycled row does not keep the previous
            // episode's duration, size or clarity.
            holder.tv_alltime.setText("");
            holder.tv_name.setText(infos.get(position).getAd_name());
            holder.tv_time.setText(infos.get(position).getAd_description());
            holder.tv_size.setText("");
            holder.tv_videoCount.setText("");
            holder.iv_img.setImageURI(infos.get(position).getAd_thumbnail());
        }else {
            // The ad marker must be hidden again, because this row view may previously have shown
            // an ad.
            holder.ad_log.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = holder.iv_img
                    .getLayoutParams();
            lp.width = display
                    .getWidth() / 3;
            lp.height = (int) ((AppConfig.isshowHDPicture ? infos.get(position)
                    .getVid_scal_big() : infos.get(position)
                    .getVid_scal_small()) * lp.width);

            holder.iv_img.setLayoutParams(lp);

            // When the duration string is empty, the whole entry is printed as JSON to standard
            // output to help trace it.
            holder.tv_alltime.setText(TextUtil.getTimes(infos.get(position).getTimes()));
            if(TextUtils.isEmpty(infos.get(position).getTimes())){
                System.out.println("tv_alltime异常:"+new Gson().toJson(infos.get(position)));
            }
            // The stored index counts from zero, so index 0 shows "第1集 " followed by the episode
            // name.
            holder.tv_name.setText(String.format("第%s集 ",infos.get(position).getIndex()+1)+infos.get(position).getName());
            holder.tv_time.setText(infos.get(position).getCreatTime());
            holder.tv_size
                    .setText(TextUtil.getFileSize(infos.get(position).getFileSize()));
            // The clarity label goes in the count view; getQingxidu must parse to an integer from
            // 1 to the array length, so "1" selects qingxiduArray[0].
            holder.tv_videoCount
                    .setText(AppConfig.qingxiduArray[(Integer
                            .parseInt(infos.get(position).getQingxidu())) - 1]);
            holder.iv_img.setImageURI(AppConfig.isshowHDPicture ? infos.get(position)
                    .getVid_bigThumbnail() : infos.get(position).getVid_thumbnail());
        }

        // The entry is read by position when the long press fires, so it reflects the list's
        // contents at that time.
        holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves an ad's long press unconsumed, so no delete dialog
                // appears for ads.
                if("ad".equals(infos.get(position).getAd_platform())){
                    return false;
                }
                new AlertDialog.Builder(context)
                        .setTitle("删除")
                        .setMessage(" 是否删除? ")
                        .setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                         int whichButton) {
                                        // With a database record for the vid, the download is
                                        // removed and its directory deleted; without one, only
                                        // deleteFile runs on the stored path.
                                        if(DBHelper
                                                .getInstance(context)
                                                .queryDownloadInfoFromVid(infos.get(position).getVid())!=null){
                                            downLoader.removeDownload(infos.get(position));
                                            PlayerFileUtil.deleteDirectory(infos.get(position)
                                                    .getDir());
                                        }else{
                                            PlayerFileUtil.deleteFile(infos.get(position)
                                                    .getDir());
                                        }
                                        // The broadcast and toast follow either branch, whatever
                                        // the deletion returned.
                                        Intent intent = new Intent();
                                        intent.setAction("finishdownload|delete");
                                        context.sendBroadcast(intent);
                                        Toast.makeText(context,
                                                "已经删除!", android.widget.Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                })
                        .setNegativeButton("否",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                         int whichButton) {
                                    }
                                })
                        .setCancelable(true).show();
                return true;
            }
        });
        holder.la_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ad rows must actually be ADBean instances, or this cast throws
                // ClassCastException.
                if("ad".equals(infos.get(position).getAd_platform())) {
                    AppConfig.openAD(context,(ADBean) infos.get(position),"yuansheng_count");
                }else{
                    // The extras match those LocalAdapter sends for a single entry, so
                    // TVUIShowContent receives the same keys from both lists.
                    Intent intent= new Intent();
                    intent.putExtra("EXTRA_DATA", (Serializable)infos.get(position));
                    intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
                    intent.putExtra("EXTRA_CVID",infos.get(position).getCid());
                    intent.putExtra("EXTRA_VID",infos.get(position).getVid());
                    intent.putExtra("EXTRA_TITLE",infos.get(position).getName_cid());
                    intent.putExtra("cid_scal_big",infos.get(position).getCid_scal_big());
                    intent.putExtra("cid_scal_small",infos.get(position).getCid_scal_small());
                    intent.putExtra("cid_bigThumbnail",infos.get(position).getCid_bigThumbnail());
                    intent.putExtra("cid_thumbnail",infos.get(position).getCid_thumbnail());

                    intent.putExtra("EXTRA_PLATFORM",infos.get(position).getPlatform());

                    intent.setClass(context, TVUIShowContent.class);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {
        LinearLayout la_content;
        SimpleDraweeView iv_img;
        TextView tv_size,tv_alltime,tv_videoCount,tv_time,tv_name;
        View ad_log;
    }

}

/*
 * Binds a list of BXFile entries to rows that show the name, the formatted modification time, a
 * size for files and an arrow for directories. The list is held by reference, so callers change it
 * and then notify the adapter. Rows are recycled through convertView.
 */
package com.tv.nbplayer.aclocal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.nbplayer.bean.BXFile;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

/** 文件浏览列表: 名称、修改时间, 文件显示大小, 目录显示箭头 */
public class LocaleFileAdapter extends BaseAdapter {
    private final List<BXFile> files;
    private final Context context;

    public LocaleFileAdapter(List<BXFile> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is safe to reuse because every field below is overwritten for the new
        // item, so nothing from an earlier item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.localefile_item, parent, false);
        }
        BXFile file = files.get(position);
        ((TextView) convertView.findViewById(R.id.fileName)).setText(file.getFileName());
        ((TextView) convertView.findViewById(R.id.fileModifyDate)).setText(TimeUtil.getTime(file.getLastModified()));
        ((TextView) convertView.findViewById(R.id.fileSize)).setText(file.isDir() ? "" : TextUtil.getFileSize((double) file.getFileSize()));
        ((ImageView) convertView.findViewById(R.id.img_arrow)).setVisibility(file.isDir() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

/*
 * Holds the views of one car row and fills them from a CarInfo in bind.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.CarInfo;
import com.um.ushow.util.ImageWorker;

/** 个人主页座驾列表的一项 */
class CarHolder {
    TextView expiryView;
    View selectedMark;
    View tempLabel;
    /**
     * Records the id of the car last bound to this row.
     */
    int carId;
    private final ImageView iconView;

    CarHolder(View itemView) {
        expiryView = (TextView) itemView.findViewById(R.id.car_name);
        selectedMark = itemView.findViewById(R.id.car_sub);
        tempLabel = itemView.findViewById(R.id.car_time_limit);
        iconView = (ImageView) itemView.findViewById(R.id.car_icon_d);
    }

    void bind(CarInfo car, ImageWorker imageLoader) {
        carId = car.id;
        expiryView.setText(car.name);
        // The selected mark shows only for the chosen car. The time-limit label shows only when
        // getTLimit is above 0.
        selectedMark.setVisibility(car.isSelected() ? View.VISIBLE : View.GONE);
        tempLabel.setVisibility(car.getTLimit() > 0 ? View.VISIBLE : View.GONE);
        // The picture address and img_default are both handed to the image worker for this row's
        // icon.
        imageLoader.loadImageResource(car.pic, R.drawable.img_default, iconView);
    }
}

package com.zalmelio.nbplayer.aclocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.ppareit.swiftp.FsService;
import be.ppareit.swiftp.FsSettings;

import com.zalmelio.nbplayer.BaseFragment;
import com.raldania.youxiu.xgyybfq.R;

import java.net.InetAddress;

@SuppressLint("NewApi")
public class FtpFragment extends BaseFragment{
    private Activity context;
    private ImageView wifi_image;
    private LinearLayout la_ip;
    private TextView wifi_tishi1,wifi_name,wifi_tishi2,tv_ipaddress;
    private Button btn_start_stop;
    private WifiManager wifiManager;
    /**
     * Written only by showRun and showStop, so it follows the screen, which trails the service
     * until a broadcast arrives.
     */
    private boolean isFtpStart=false;
    /**
     * Registered with the same filter as mFsActionsReceiver, so it also gets the three server
     * actions and returns early for them.
     */
    public BroadcastReceiver Wifi = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent == null
                    || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks at the Wi-Fi network itself, not the active one, so Wi-Fi that is up but not
            // the default route still counts as connected.
            NetworkInfo wifiNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                connectWifi();
            } else {
                noConnectWifi();
                // Losing Wi-Fi both requests a stop and resets the button at once, without waiting
                // for the STOPPED broadcast.
                stopServer();
                showStop();
            }
        }
    };

    BroadcastReceiver mFsActionsReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every action in the filter, connectivity changes included, and passes true,
            // so each such broadcast while the server runs shows the started toast again.
            updateRunningState();
            if (intent.getAction().equals("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART")) {
                Toast.makeText(context, "服务启动失败", Toast.LENGTH_SHORT).show();
                showStop();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_ftp, container, false);
        wifi_image=(ImageView) view.findViewById(R.id.wifi_image);
        la_ip=(LinearLayout) view.findViewById(R.id.la_ip);
        la_ip.setVisibility(View.GONE);
        wifi_name=(TextView) view.findViewById(R.id.wifi_name);
        wifi_tishi1=(TextView) view.findViewById(R.id.wifi_tishi1);
        wifi_tishi2=(TextView) view.findViewById(R.id.wifi_tishi2);
        wifi_tishi2.setVisibility(View.GONE);
        tv_ipaddress= (TextView) view.findViewById(R.id.tv_ipaddress);
        btn_start_stop=(Button) view.findViewById(R.id.btn_start_stop);
        btn_start_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isFtpStart){
                    // Starting needs Wi-Fi as the active network; stopping is allowed without it.
                    if(isWifi(context)){
                        startServer();
                    }else{
                        Toast.makeText(context, "请连接上wifi后启动服务." , Toast.LENGTH_SHORT).show();
                    }
                }else{
                    stopServer();
                }

            }
        });
        
        // Sets the initial Wi-Fi label, since the connectivity receiver is not registered until
        // onResume.
        if(isWifi(context)){
            connectWifi();
        }else{
            noConnectWifi();
        }
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Passing false redraws for any state change made while paused without showing the started
        // toast.
        updateRunningState(false);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("be.ppareit.swiftp.FTPSERVER_STARTED");
        intentfilter.addAction("be.ppareit.swiftp.FTPSERVER_STOPPED");
        intentfilter.addAction("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART");
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mFsActionsReceiver, intentfilter);
        context.registerReceiver(Wifi, intentfilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(mFsActionsReceiver);
        context.unregisterReceiver(Wifi);
    }



    /**
     * bl only controls the toast; the views and isFtpStart change either way.
     */
    private void showRun(boolean bl){
        // A null button means onCreateView has not run yet; the other views are assigned alongside
        // it, so one check guards them all.
        if(btn_start_stop!=null){
            if(bl){
                Toast.makeText(context, "服务已启动!", Toast.LENGTH_SHORT).show();
            }
            wifi_tishi1.setVisibility(View.GONE);
            wifi_tishi2.setVisibility(View.VISIBLE);
            la_ip.setVisibility(View.VISIBLE);
            btn_start_stop.setText("停止服务");
            isFtpStart=true;
        }
    }

    private void showStop(){
        if(btn_start_stop!=null){
            wifi_tishi1.setVisibility(View.VISIBLE);
            wifi_tishi2.setVisibility(View.GONE);
            la_ip.setVisibility(View.GONE);
            btn_start_stop.setText("启动服务");
            isFtpStart=false;
        }
    }

    private void startServer(){
        Toast.makeText(context, "正在开启服务", Toast.LENGTH_SHORT).show();
        // Changes no views; the screen updates when the server's broadcast comes back.
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));
    }
    private void stopServer(){
        // The stopped toast appears right away, before the service confirms.
        Toast.makeText(context, "服务已停止", Toast.LENGTH_SHORT).show();
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER"));
    }




    private void connectWifi(){
        // Fetched lazily on the first connected event and reused afterwards.
        if(wifiManager==null){
            wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if(wifi_name!=null){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifi_name.setText(wifiInfo.getSSID());
            wifi_image.setBackgroundResource(R.drawable.wifi_state4);
        }
    }

    private void noConnectWifi(){
        if(wifi_name!=null){
            wifi_name.setText("无WiFi网络");
            wifi_image.setBackgroundResource(R.drawable.wifi_state0);
        }
    }


    /**
     * Looks only at the active network's type; a null active network counts as no Wi-Fi.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Updates the state (and GUI) to reflect whether the server is running,
     * along with the ip address and port where it can be found.
     */
    private void updateRunningState() {
        // Passes true so a running server also raises the started toast.
        updateRunningState(true);
    }
    private void updateRunningState(boolean bl) {

        if (FsService.isRunning()) {
            InetAddress address = FsService.getLocalInetAddress();            if (address == null) {                Toast.makeText(context, "启动失败无法检索URL", Toast.LENGTH_SHORT).show();            } else {                String iptext = "ftp://" + address.getHostAddress() +":"+ FsSettings.getPortNumber() + "/";                if(tv_ipaddress!=null){                    tv_ipaddress.setText(iptext);                }                showRun(bl);            }
        } else {            showStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

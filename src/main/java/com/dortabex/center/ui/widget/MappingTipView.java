/*
 * Shows a wireless-activation tip with a tutorial image and an open button, then pairs with the
 * device's own ADB over Wi-Fi. Tapping the button checks notification permission and Wi-Fi, posts
 * an ongoing notification whose reply action collects the pairing code, and starts WifiAdbManager;
 * the code later reaches setPin. setPin browses mDNS on the local IP, first for the connect
 * service and then for the pairing service, and records each port in a shared PortInfo. Once both
 * ports are nonzero, PairRunnable goes to the handler, and pairDevice runs the pair, connect and
 * tcpip commands through NativeUtils, retrying some steps up to five times. Success, or a socket
 * connection seen by the watcher, cancels the notification and opens the next screen.
 */
package com.dortabex.center.ui.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PhoneCourseBean;
import com.dortabex.center.business.activate.WifiAdbManager;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.NetworkState;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CancelNotifionEvent;
import com.dortabex.center.business.otto.GameStartEvent;
import com.dortabex.center.business.otto.WifiAdbPinCodeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.iwifiadbtest.AdbController;
import com.dortabex.center.iwifiadbtest.NativeUtils;
import com.dortabex.center.iwifiadbtest.WifiAdbConfig;
import com.dortabex.center.iwifiadbtest.WifiAdbUtils;
import com.dortabex.center.ui.activity.CheckConnectActivity1;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.service.InputService;
import com.dortabex.center.ui.tools.ActivateHelper;
import com.dortabex.center.ui.widget.dialog.NotifyPermissionDialog;
import com.dortabex.center.utils.DeviceUtils;
import com.dortabex.center.utils.Diagnostics;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.NotificationUtils;
import com.dortabex.center.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import com.squareup.otto.Subscribe;

public class MappingTipView extends LinearLayout
{
    /**
     * Used as the notification id and, as a string, as the channel id, so every cancel call in
     * this class removes exactly what showNotification posts.
     */
    private final int notifyId = 288;
    /**
     * Holds the two ports found by mDNS discovery. Zero means not yet found, so isReady turns true
     * only after both the connect listener and the pairing listener have resolved a service on the
     * local address.
     */
    private class PortInfo
    {
        private int connectPort;

        private int pairPort;

        public int getConnectPort() {
            return connectPort;
        }

        public void setConnectPort(int connectPort) {
            this.connectPort = connectPort;
        }

        public int getPairPort() {
            return pairPort;
        }

        public void setPairPort(int pairPort) {
            this.pairPort = pairPort;
        }

        public void reset()
        {
            // Zero marks a port as undiscovered; isReady depends on that, so a resolved port of 0
            // would never count as found.
            this.connectPort = 0;
            this.pairPort = 0;
        }

        public boolean isReady()
        {
            return connectPort != 0 && pairPort != 0;
        }
    }

    /**
     * Service type names for mDNS browsing, kept as bytes and turned into strings with the
     * platform default charset by the two discovery methods.
     */
    private byte[] connectServiceType = new byte[]{95, 97, 100, 98, 45, 116, 108, 115, 45, 99, 111, 110, 110, 101, 99, 116, 46, 95, 116, 99, 112, 46, 108, 111, 99, 97, 108, 46};
    private byte[] pairingServiceType = new byte[]{95, 97, 100, 98, 45, 116, 108, 115, 45, 112, 97, 105, 114, 105, 110, 103, 46, 95, 116, 99, 112, 46, 108, 111, 99, 97, 108, 46};
    /**
     * Bound to the looper of the thread that constructs the view; pairRunnable posted from JmDNS
     * callbacks runs there and hands pairDevice to a background thread.
     */
    private Handler handler = new Handler();
    private PortInfo ports;
    /**
     * A single shared instance, so removeCallbacks(pairRunnable) anywhere in the class drops any
     * pending pairing attempt; its ports and pin are overwritten before each post.
     */
    private PairRunnable pairRunnable = new PairRunnable();
    /**
     * Starting value for connectDevice's retry count; pairDevice sets it to 0 before connecting.
     */
    private int state;
    /**
     * True while pairDevice runs the pair command; setPin returns early while it is set, so a
     * second code does not start another discovery.
     */
    private volatile boolean pairing;
    /**
     * Set by updateTutorial and passed to WifiAdbManager.start. After activation, a null or empty
     * value opens MainActivity and any other value opens CheckConnectActivity1.
     */
    private String pinTarget;

    private ImageView imageView;
    private View openLayout;
    private View openButton;
    private volatile JmDNS connectJmDNS;
    private volatile JmDNS pairJmDNS;

    public MappingTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MappingTipView(Context context) {
        this(context, null, 0);
    }

    public MappingTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and wires the open button. A click first requires
     * notifications to be enabled, because the code is entered through the notification's reply
     * action; if they are off, a dialog offers the notification settings. Without Wi-Fi it opens
     * Wi-Fi settings instead, since discovery only accepts services on this device's local network
     * address. Otherwise it starts the helper, shows the notification and starts WifiAdbManager,
     * in that order.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.mapping_tip_view, this);
        imageView = findViewById(R.id.image);
        openLayout = findViewById(R.id.open_layout);
        openButton = findViewById(R.id.open);
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NotificationUtils.isNotificationEnabled(getContext())){
                    NotifyPermissionDialog msgDialog = new NotifyPermissionDialog(getContext());
                    msgDialog.setOnConfirmListener(new NotifyPermissionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            NotificationUtils.openNotificationSettings(getContext());
                        }
                    });
                    msgDialog.show();
                }else{
                    if (NetworkMonitor.getNetworkState()!= NetworkState.WIFI) {
                        getContext().startActivity(new Intent( Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        ActivateHelper.start(getContext());
                        showNotification();
                        WifiAdbManager.getInstance(getContext()).start(pinTarget);
                    }
                }
            }
        });
    }

    /**
     * Chooses the tutorial image from the third tutorial of AppState.currentPhoneCourse. Type 1
     * uses step index 1, type 2 uses step 0 and type 3 uses step 3, and only type 3 shows the open
     * layout. Each index is bounds-checked, so a short step list leaves the image unchanged: with
     * three steps and type 3, nothing is loaded.
     */
    public void updateTutorial(int type,String pinTarget){
        this.pinTarget = pinTarget;
        if(type==3) openLayout.setVisibility(VISIBLE);
        else openLayout.setVisibility(GONE);
        if(AppState.currentPhoneCourse!=null && AppState.currentPhoneCourse.getTutorial()!=null){
            List<PhoneCourseBean.Tutorial> tutorials = AppState.currentPhoneCourse.getTutorial();
            PhoneCourseBean.Tutorial wireless_tutorial = null;
            // With fewer than three tutorials, wireless_tutorial stays null and no image is
            // loaded.
            if(tutorials.size()>2) wireless_tutorial = tutorials.get(2);
            if(wireless_tutorial!=null && wireless_tutorial.getStep()!=null) {
                List<PhoneCourseBean.Step> steps = wireless_tutorial.getStep();
                if(steps.size()>1){
                    PhoneCourseBean.Step step = steps.get(1);
                    if(type==1 &&!TextUtils.isEmpty(step.getImage())){
                        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.px10);
                        ImageLoader.load(imageView, step.getImage(),radius,null);
                    }
                }
                if(steps.size()>0){
                    PhoneCourseBean.Step step = steps.get(0);
                    if(type==2 &&!TextUtils.isEmpty(step.getImage())){
                        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.px10);
                        ImageLoader.load(imageView, step.getImage(),radius,null);
                    }
                }
                if(steps.size()>3){
                    PhoneCourseBean.Step step = steps.get(3);
                    if(type==3 ){
                        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.px10);
                        ImageLoader.load(imageView, step.getImage(),radius,null);
                    }
                }
            }
        }
    }

    /**
     * Posts the ongoing notification only on API 26 and above, where a channel is required; older
     * versions show nothing. Creating a channel whose id already exists does not duplicate it, so
     * calling this again is harmless. Exceptions are only logged, so a failure leaves no
     * notification and gives the caller no signal.
     */
    public void showNotification(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(String.valueOf(notifyId), "无线激活", NotificationManager.IMPORTANCE_DEFAULT);
                Notification.Builder builder = new Notification.Builder(getContext(), String.valueOf(notifyId))
                        .setSmallIcon(R.mipmap.logo_icon)
                        .setContentTitle("无线激活")
                        .setContentText("输入配对码以完成激活")
                        .setOngoing(true)
                        .setShowWhen(true);
                // The reply action needs API 24, which always holds inside the API 26 branch.
                if(Build.VERSION.SDK_INT>=24) addReplyAction(getContext(), builder);
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(notifyId, builder.build());
            }
        }catch (Exception e){
            LogUtils.debug("XXXXX",e.getMessage());
        }
    }

    /**
     * Adds a reply action whose RemoteInput result key is key_text_reply and sends the reply to
     * InputService through a PendingIntent. When DeviceUtils.needsGeneratedReplies is true, the
     * input skips setAllowFreeFormInput and the action allows generated replies. Otherwise
     * free-form text is allowed explicitly and generated replies are not set.
     */
    private void addReplyAction(Context context, Notification.Builder builder) {
        builder.setShowWhen(true);
        if (Build.VERSION.SDK_INT >=24) {
            RemoteInput remoteInput = null;
            if (DeviceUtils.needsGeneratedReplies()) {
                remoteInput = new RemoteInput.Builder("key_text_reply")
                        .setLabel("请输入配对码")
                        .build();
            } else {
                remoteInput = new RemoteInput.Builder("key_text_reply")
                        .setLabel("请输入配对码")
                        .setAllowFreeFormInput(true)
                        .build();
            }

            Intent intent = new Intent(context, InputService.class);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the
            // same InputService intent, so only the newest notification's action stays valid.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (DeviceUtils.needsGeneratedReplies()) {
                builder.addAction(new Notification.Action.Builder(R.drawable.input_icon_shape, "回复", pendingIntent).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build());
            } else {
                builder.addAction(new Notification.Action.Builder(R.drawable.input_icon_shape, "回复", pendingIntent).addRemoteInput(remoteInput).build());
            }
        }
    }

    @Subscribe
    public void wifiAdbPinCode(final WifiAdbPinCodeEvent event){
        WifiAdbManager.getInstance(getContext()).stop();
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdbController.getInstance().stop();
                handler.removeCallbacks(pairRunnable);
                if(event!=null){
                    setPin(event.getPinCode());
                }
            }
        });
    }

    /**
     * Receives the pairing code. If the socket client is already connected, activation counts as
     * done: the notification is cancelled, subscribers get CancelNotifionEvent, any queued pairing
     * is dropped and MainActivity opens. Otherwise it returns while a pair command is running, or
     * else starts discovery on a background thread with a fresh PortInfo.
     */
    public void setPin(final String pin){
        if(SocketClient.isConnect) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling the notification is always paired with posting CancelNotifionEvent in
            // this class, so other subscribers learn the notification is gone.
            notificationManager.cancel(notifyId);
            BusProvider.post(new CancelNotifionEvent());

            handler.removeCallbacks(pairRunnable);
            Intent hit = new Intent(getContext(), MainActivity.class);
            hit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getContext().startActivity(hit);
            return;
        }

        if(pairing) return;
        // A new PortInfo per attempt discards ports from any earlier attempt; the listeners read
        // the field rather than a captured instance, so they write into this newest one.
        ports = new PortInfo();
        ports.reset();
        // Read on the calling thread before switching to the background. Listeners compare each
        // resolved service's first host address with this value and ignore services that do not
        // match.
        String local = WifiAdbUtils.getLocalIpAddress(getContext());
        LogUtils.info("MappingTipView", "11");
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                discoverConnectPort(local, pin);
            }
        });
    }

    /**
     * Creates a JmDNS instance bound to the local IP and browses the connect service type.
     * serviceAdded requests resolution with a 1 ms timeout. serviceResolved keeps the port only
     * when the first host address equals localIp, and then starts the pairing-port browse. A
     * resolved event with no host addresses starts this discovery again. If JmDNS.create throws,
     * pairing is cleared and a failure toast is shown.
     */
    private void discoverConnectPort(final String localIp, final String pin)
    {
        String name = new String(connectServiceType);
        try {
            closeJmDNS(connectJmDNS);
            closeJmDNS(pairJmDNS);
            connectJmDNS = null;
            pairJmDNS = null;
            final JmDNS jmDNS = JmDNS.create(localIp);
            connectJmDNS = jmDNS;
            jmDNS.addServiceListener(name, new ServiceListener()
            {
                @Override
                public void serviceResolved(ServiceEvent serviceEvent)
                {
                    int port = serviceEvent.getInfo().getPort();
                    LogUtils.info("MappingTipView","port1"+port);
                    String[] hostAddresses  = serviceEvent.getInfo().getHostAddresses();
                    LogUtils.info("MappingTipView","hostAddresses--------1"+hostAddresses);
                    if (hostAddresses.length > 0 && hostAddresses[0] != null) {
                        LogUtils.info("MappingTipView","hostAddresses[0]--------1"+hostAddresses[0]);
                        if (hostAddresses[0].equals(localIp)){
                            ports.setConnectPort(port);
                            // True here only if the pairing listener already stored its port, for
                            // example when the connect service resolves again after pairing
                            // discovery has finished.
                            if (ports.isReady()){
                                pairRunnable.setPortInfo(ports);
                                pairRunnable.setPin2(pin);
                                handler.post(pairRunnable);
                            }
                            // Pairing discovery starts only once a connect port on this device is
                            // known.
                            discoverPairingPort(localIp,pin);
                        }
                    }else {
                        discoverConnectPort(localIp,pin);
                    }
                }

                @Override
                public void serviceAdded(ServiceEvent serviceEvent)
                {
                    jmDNS.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 1L);
                }

                @Override
                public void serviceRemoved(ServiceEvent serviceEvent)
                {
                    LogUtils.info("MappingTipView","Service removed:" + serviceEvent.getName());
                }

            });
        } catch (IOException e) {
            pairing = false;
            e.printStackTrace();
            showDiscoveryFailure();
        }
    }

    /**
     * Same pattern for the pairing service type. A matching first host address stores pairPort,
     * and if the connect port is already set, the pin and ports go to pairRunnable, which is
     * posted to the handler. A failure in JmDNS.create shows a failure toast and leaves pairing
     * unchanged.
     */
    private void discoverPairingPort(final String localIp, final String pin)
    {
        try
        {
            closeJmDNS(pairJmDNS);
            pairJmDNS = null;
            final JmDNS jmDNS = JmDNS.create(localIp);
            pairJmDNS = jmDNS;
            jmDNS.addServiceListener(new String(pairingServiceType), new ServiceListener()
            {
                @Override
                public void serviceResolved(ServiceEvent serviceEvent)
                {
                    int port = serviceEvent.getInfo().getPort();
                    LogUtils.info("MappingTipView","port2"+port);
                    String[] hostAddresses  = serviceEvent.getInfo().getHostAddresses();
                    LogUtils.info("MappingTipView","localIpAddress----------2"+localIp);
                    LogUtils.info("MappingTipView","hostAddresses[0]----------2"+(hostAddresses.length > 0 ? hostAddresses[0] : null));
                    if (hostAddresses.length > 0 && hostAddresses[0] != null) {
                        if (hostAddresses[0].equals(localIp)) {
                            ports.setPairPort(port);
                            // For example, with a connect port of 37000 found earlier and a
                            // pairing port of 41000 now, both are nonzero, so pairing starts with
                            // those two ports.
                            if (ports.isReady()){
                                LogUtils.info("MappingTipView","isOk2--"+ports.isReady());
                                pairRunnable.setPortInfo(ports);
                                pairRunnable.setPin2(pin);
                                handler.post(pairRunnable);
                            }
                        }
                    }else {
                        discoverPairingPort(localIp,pin);
                    }
                }

                @Override
                public void serviceAdded(ServiceEvent serviceEvent)
                {
                    jmDNS.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 1L);
                }

                @Override
                public void serviceRemoved(ServiceEvent serviceEvent)
                {
                    LogUtils.info("MappingTipView","Service removed:" + serviceEvent.getName());
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showDiscoveryFailure();
        }
    }

    private void closeJmDNS(final JmDNS dns)
    {
        if (dns == null) return;
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    dns.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDiscoveryFailure()
    {
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("激活失败");
            }
        });
    }

    /**
     * Carries the ports and pin into pairDevice when the handler runs it. Because there is one
     * instance, calling setPortInfo or setPin2 before a pending run executes changes what that run
     * uses.
     */
    private class PairRunnable implements Runnable
    {
        private PortInfo info;
        private String pin;

        public void setPortInfo(PortInfo info)
        {
            this.info = info;
        }

        public void setPin2(String pin)
        {
            this.pin = pin;
        }

        @Override
        public void run()
        {
            final PortInfo runInfo = info;
            final String runPin = pin;
            ZApplication.runInBackground(new Runnable() {
                @Override
                public void run() {
                    pairDevice(runInfo,runPin);
                }
            });
        }
    }

    /**
     * Acts only on API 30 and above with the native library loaded; otherwise it returns with no
     * feedback. It hands the pin to NativeUtils and runs pair against the pairing port, treating
     * output that starts with "Successfully paired to" as success. On success it saves the code
     * and pairing port, then connects with a retry count of 0. Any other output reposts the
     * notification so the code can be entered again, and shows a failure toast unless the socket
     * client is already connected.
     */
    private void pairDevice(PortInfo info,String pin2)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (WifiAdbConfig.nativeLoaded){
                LogUtils.info("MappingTipView","22");
                NativeUtils.setPin(pin2);
                // Set before the blocking pair command and cleared after it returns, so setPin
                // ignores codes while a pair is in progress.
                pairing = true;
                String s = NativeUtils.execCommand("pair 127.0.0.1:"+info.getPairPort());
                LogUtils.info("MappingTipView","s : "+s);
                if (s.startsWith("Successfully paired to")) {
                    // Stored under the keys code and wifiPort2; connectDevice later stores the
                    // connect port under wifiPort.
                    PreferenceHelper.getInstance().put("code",pin2);
                    PreferenceHelper.getInstance().put("wifiPort2",info.getPairPort());
                    state = 0;
                    connectDevice(state);
                } else {
                    LogUtils.info("MappingTipView-pair","激活失败");
                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifyId);
                    BusProvider.post(new CancelNotifionEvent());
                    showNotification();
                    ZApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!SocketClient.isConnect) {
                                ToastUtils.show("激活失败");
                                handler.removeCallbacks(pairRunnable);
                            }
                        }
                    });
                }
                pairing = false;
            }
        }
    }

    /**
     * Runs connect against the discovered connect port, retrying immediately and recursively.
     * Called with 0, it makes attempts with counts 1 through 5; the call with state 5 computes
     * count 6 and gives up. Output starting with "connected to" or "already connected" saves the
     * port as wifiPort and moves on to enableTcpip(0). When it gives up, AdbController is told
     * result 0 on the UI thread, unless the socket client is connected.
     */
    private void connectDevice(int state)
    {
        int count = state+1;
        if (count<=5){
            String s = NativeUtils.execCommand("connect 127.0.0.1:"+ports.getConnectPort());
            LogUtils.info("MappingTipView", "s1 : "+s);
            if(s.startsWith("connected to") || s.startsWith("already connected")) {
                PreferenceHelper.getInstance().put("wifiPort",ports.getConnectPort());
                enableTcpip(0);
            }else {
                connectDevice(count);
            }
        }else {
            LogUtils.info("MappingTipView-connect","激活失败");
            if (!SocketClient.isConnect && count>5){
                ZApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdbController.getInstance().notifyResult(0);
                    }
                });
            }
        }
    }

    /**
     * Switches the connected ADB to TCP mode on port 5555. Output starting with "restarting in TCP
     * mode" cancels the notification, stores wifiadbConn as true and opens MainActivity or
     * CheckConnectActivity1 depending on pinTarget. Any other output starts the connection watcher
     * and retries after two seconds, but only while the socket client is disconnected. Five failed
     * attempts add five 2-second delays, about ten seconds in all, before the call with status 5
     * computes 6, gives up and reports result 0.
     */
    private void enableTcpip(int status)
    {
        int state2 = status+1;
        if (state2<=5) {
            String s2 = NativeUtils.execCommand("tcpip 5555");
            LogUtils.info("MappingTipView", "s2 : " + s2);
            if (!TextUtils.isEmpty(s2) && s2.startsWith("restarting in TCP mode")){
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
                BusProvider.post(new CancelNotifionEvent());
                ZApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("激活成功");
                        PreferenceHelper.getInstance().put("wifiadbConn", true);

                        if (TextUtils.isEmpty(pinTarget)){
                            Intent hit = new Intent(getContext(), MainActivity.class);
                            hit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getContext().startActivity(hit);
                        }else {
                            Intent hit = new Intent(getContext(), CheckConnectActivity1.class);
                            hit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getContext().startActivity(hit);

                        }
                        handler.removeCallbacks(pairRunnable);
                    }
                });
            }else {
                // Each failed attempt calls startTimeout again, which resets elapsedTime to zero
                // if the socket client is still disconnected.
                startTimeout();
                ZApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(s2) && s2.startsWith("restarting in TCP mode")){
                            return;
                        }
                        if (!SocketClient.isConnect){
                            enableTcpip(state2);
                        }
                    }
                },2000L);
            }
        }else {
            LogUtils.info("MappingTipView-tcpip","激活失败");
            if (!SocketClient.isConnect && state2>5){
                ZApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdbController.getInstance().notifyResult(0);
                    }
                });
            }
        }
    }
    /**
     * Milliseconds counted by the startTimeout ticks; one field shared by every schedule and reset
     * to zero on each new start.
     */
    private int elapsedTime;
    // Checks the connection once a second for up to ten seconds
    private void startTimeout()
    {
        AppState.isBluetoothScanning = true;
        if (!SocketClient.isConnect) {
            elapsedTime = 0;
            // Each tick adds 1000 to elapsedTime, so ticks one through nine check
            // SocketClient.isConnect and the tenth, which reaches 10000, cancels the timer under
            // the same id. A connection seen earlier cancels the timer and the notification. Then,
            // on the UI thread, it posts GameStartEvent, records wifiadbConn and opens the same
            // next screen that enableTcpip would.
            Diagnostics.schedule(1048833, new Diagnostics.TimerCallback() {
                @Override
                public void onTick() {
                    elapsedTime += 1000;
                    if (elapsedTime < 10000) {
                        if (SocketClient.isConnect) {
                            Diagnostics.cancel(1048833);
                            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(notifyId);
                            BusProvider.post(new CancelNotifionEvent());
                            ZApplication.runOnMainThread(new Runnable() {
                                 @Override
                                public void run() {
                                 BusProvider.post(new GameStartEvent());
                                 ToastUtils.show("激活成功");
                                 PreferenceHelper.getInstance().put("wifiadbConn", true);

                                 if (TextUtils.isEmpty(pinTarget)) {
                                     Intent hit = new Intent(getContext(), MainActivity.class);
                                     hit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                     getContext().startActivity(hit);
                                 } else {
                                     Intent hit = new Intent(getContext(), CheckConnectActivity1.class);
                                     hit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                     getContext().startActivity(hit);

                                 }
                                 handler.removeCallbacks(pairRunnable);
                                 }
                            });
                        }
                    } else {
                        Diagnostics.cancel(1048833);
                    }
                }
            },1000,false);
        }
    }

    /**
     * Registration follows attachment, so wifiAdbPinCode receives bus events only while this view
     * is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        BusProvider.register(this);
        super.onAttachedToWindow();
    }

    /**
     * Unregisters to match onAttachedToWindow, so a detached view stops receiving bus events.
     */
    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }
}

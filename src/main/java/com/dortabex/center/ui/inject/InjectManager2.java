/*
 * Keeps the set of games the mapping applies to and fetches key templates. Added packages are
 * stored as a comma-joined preference string and loaded into an insertion-ordered map of
 * ApplicationInfo at construction. Every add or remove rewrites that string and tells the mapping
 * service. downloadTemplate fetches one template, saves it in InjectConfigStore, sends it to the
 * service and reports its name and id.
 */
package com.dortabex.center.ui.inject;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.AppInfos;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.callback.ResultCallback;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The screen size the mapping works in, the games added to the mapping and template downloads:
 * a template is fetched from the backend (action keyTemplate), kept in InjectConfigStore and sent
 * to the mapping service ("template#json").
 */
public class InjectManager2 {

    private static final String KEY_ADDED_APPS = "inject_added_apps";

    /**
     * Starting values of the mapping screen size; being public and non-final, any code may replace
     * them.
     */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    private static InjectManager2 instance;

    /** The games added to the mapping, by package. */
    public static class AddedApps {
        /**
         * LinkedHashMap keeps packages in the order they were added, which is the order saveAdded
         * writes them.
         */
        private final Map<String, ApplicationInfo> infos = new LinkedHashMap<>();

        public Map<String, ApplicationInfo> getInfos() {
            return infos;
        }
    }

    private final AddedApps addedApps = new AddedApps();

    public static synchronized InjectManager2 getInstance() {
        if (instance == null) {
            instance = new InjectManager2();
        }
        return instance;
    }

    private InjectManager2() {
        PackageManager pm = ZApplication.getAppContext().getPackageManager();
        // Saved packages that are no longer installed throw NameNotFoundException and are skipped;
        // since saveAdded writes only the map's keys, they drop out of storage on the next add or
        // remove.
        for (String pkg : readAdded()) {
            try {
                addedApps.getInfos().put(pkg, pm.getApplicationInfo(pkg, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    public void downloadTemplate(final String templateId, final ResultCallback callback) {
        // onStarted comes first and each of the three outcomes ends with onFinished, so callers
        // can pair them; onResult is called only for a non-null template.
        callback.onStarted();
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().add(templateId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "keyTemplate", params);
        new HttpRequest.RequestBuilder().setUrl(url).build()
                .execute(new ResponseCallback<BaseDataResult<KeyMappingData.JoystickTemplate>>() {
                    @Override
                    public void onSuccess(BaseDataResult<KeyMappingData.JoystickTemplate> result, boolean isCache) {
                        KeyMappingData.JoystickTemplate template = result.getData();
                        if (template != null) {
                            // Saved before sending, so the template stays stored even when the
                            // send fails because the service is not connected.
                            InjectConfigStore.getInstance().saveTemplate(template);
                            DebugInjector.getInstance().sendCommand("template#" + new Gson().toJson(template));
                            callback.onResult(template.getTemplateName(), template.getTemplateId());
                        }
                        callback.onFinished();
                    }

                    @Override
                    public void onFailure(BaseDataResult<KeyMappingData.JoystickTemplate> result) {
                        callback.onFinished();
                    }

                    @Override
                    public void onError(int code) {
                        callback.onFinished();
                    }
                }, "keyTemplate");
    }

    public AddedApps getAddedApps() {
        return addedApps;
    }

    public void addApp(ApplicationInfo info) {
        // Adding a package already present replaces its info and keeps its place; the service is
        // told either way.
        addedApps.getInfos().put(info.packageName, info);
        saveAdded();
        DebugInjector.getInstance().sendCommand("addApp#" + info.packageName);
    }

    public void removeApp(ApplicationInfo info) {
        // Removing an absent package still rewrites the list and sends removeApp.
        addedApps.getInfos().remove(info.packageName);
        saveAdded();
        DebugInjector.getInstance().sendCommand("removeApp#" + info.packageName);
    }

    /** Installed apps not yet added, launchable ones only. */
    public List<AppInfos> getUnaddedApps() {
        List<AppInfos> list = new ArrayList<>();
        PackageManager pm = ZApplication.getAppContext().getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Skips packages already added and those with no launch intent.
            if (addedApps.getInfos().containsKey(info.packageName)
                    || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppInfos item = new AppInfos();
            item.setApplicationInfo(info);
            item.setAdd(false);
            item.setRecItemType(2002);
            list.add(item);
        }
        return list;
    }

    private Set<String> readAdded() {
        Set<String> set = new LinkedHashSet<>();
        String saved = PreferenceHelper.getInstance().getString(KEY_ADDED_APPS, "");
        // Example: "a,,b" yields a then b; an empty string splits into one empty entry, which is
        // skipped, giving an empty set.
        for (String pkg : saved.split(",")) {
            if (pkg.length() > 0) {
                set.add(pkg);
            }
        }
        return set;
    }

    private void saveAdded() {
        StringBuilder sb = new StringBuilder();
        for (String pkg : addedApps.getInfos().keySet()) {
            // Commas go only between entries, so packages a and b become "a,b".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(pkg);
        }
        PreferenceHelper.getInstance().putString(KEY_ADDED_APPS, sb.toString());
    }
}

/*
 * Acts as a generic host that turns an integer page code from the intent into one fragment.
 * onCreate treats code 4183 specially by launching a firmware upgrade activity and finishing. Any
 * other code is looked up in pageFor, and the matching fragment is built with the "args" Bundle
 * and kept in the fragment field. The later callbacks use that field to forward activity results,
 * permission results, new intents and back presses to the page. After recreation the field is read
 * back from the container rather than rebuilt.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dortabex.center.R;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.ui.fragment.LoginFragment;
import com.dortabex.center.ui.fragment.RegisterFragment;
import com.dortabex.center.ui.fragment.BluetoothScanFragment;
import com.dortabex.center.ui.fragment.SettingFragment;
import com.dortabex.center.ui.fragment.CustomerServiceCenterFragment;
import com.dortabex.center.ui.fragment.CommentEditFragment;
import com.dortabex.center.ui.fragment.SearchFragment;
import com.dortabex.center.ui.fragment.SearchResultFragment;
import com.dortabex.center.ui.fragment.GameDetailFragment;
import com.dortabex.center.ui.fragment.SpecialTopicFragment;
import com.dortabex.center.ui.fragment.RankCategoryFragment;
import com.dortabex.center.ui.fragment.GiftDetailFragment;
import com.dortabex.center.ui.fragment.CommonDetailFragment;
import com.dortabex.center.ui.fragment.FeedbackEditFragment;
import com.dortabex.center.ui.fragment.ShuoyouListFragment;
import com.dortabex.center.ui.fragment.FeedbackFragment;
import com.dortabex.center.ui.fragment.FeedbackDetailFragment;
import com.dortabex.center.ui.fragment.CloudKeyMappingFragment;
import com.dortabex.center.ui.fragment.VideoCommentReplyFragment;
import com.dortabex.center.ui.fragment.AddLocalGameFragment;
import com.dortabex.center.ui.fragment.ThemeGameFragment;
import com.dortabex.center.ui.fragment.ModifyInfoFragment;
import com.dortabex.center.ui.fragment.CommonGameListFragment;
import com.dortabex.center.ui.fragment.ConnectDetailFragment;
import com.dortabex.center.ui.fragment.DeleteUserFragment;
import com.dortabex.center.ui.fragment.DeleteUserTwoFragment;
import com.dortabex.center.ui.fragment.DeviceInfoFragment;
import com.dortabex.center.ui.fragment.UserFollowFragment;
import com.dortabex.center.ui.fragment.UserLikeFragment;
import com.dortabex.center.ui.fragment.ScanDoubtFragment;
import com.dortabex.center.ui.fragment.RockerMoreSetFragment;
import com.dortabex.center.ui.fragment.VideoTagFragment;
import com.dortabex.center.ui.fragment.SpecialAreaFragment;
import com.dortabex.center.ui.fragment.GiftBagFragment;
import com.dortabex.center.ui.fragment.CollectionFragment;
import com.dortabex.center.ui.fragment.GameListFragment;
import com.dortabex.center.ui.fragment.RightsCenterFragment;
import com.dortabex.center.ui.fragment.base.BaseFragment;

/**
 * Hosts one page, chosen by the "fragment_type" code that LoginNavigator sends, with the "args"
 * Bundle as its arguments. An unknown code finishes the activity.
 */
public class SubActivity extends AppCompatActivity {

    /**
     * The single hosted page. It is null when onCreate finished early, or when the container was
     * empty after a restore.
     */
    private Fragment fragment;

    /**
     * Maps each page code to its fragment class. Any code not listed, including the default 0 for
     * a missing extra, gives null, and onCreate then finishes. Being static and package-private,
     * it can be called without an instance from this package.
     */
    static Class<? extends Fragment> pageFor(int fragmentType) {
        switch (fragmentType) {
            case 4098:
                return LoginFragment.class;
            case 4099:
                return RegisterFragment.class;
            case 4100:
                return BluetoothScanFragment.class;
            case 4101:
                return SettingFragment.class;
            case 4102:
                return CustomerServiceCenterFragment.class;
            case 4103:
                return CommentEditFragment.class;
            case 4113:
                return SearchFragment.class;
            case 4114:
                return SearchResultFragment.class;
            case 4116:
                return GameDetailFragment.class;
            case 4121:
                return SpecialTopicFragment.class;
            case 4130:
                return RankCategoryFragment.class;
            case 4131:
                return GiftDetailFragment.class;
            case 4134:
                return CommonDetailFragment.class;
            case 4137:
                return FeedbackEditFragment.class;
            case 4148:
                return ShuoyouListFragment.class;
            case 4152:
                return FeedbackFragment.class;
            case 4153:
                return FeedbackDetailFragment.class;
            case 4162:
                return CloudKeyMappingFragment.class;
            case 4167:
                return VideoCommentReplyFragment.class;
            case 4168:
                return AddLocalGameFragment.class;
            case 4192:
                return ThemeGameFragment.class;
            case 4193:
                return ModifyInfoFragment.class;
            case 4210:
                return CommonGameListFragment.class;
            case 4229:
                return DeleteUserFragment.class;
            case 4230:
                return DeleteUserTwoFragment.class;
            case 4232:
                return DeviceInfoFragment.class;
            case 4233:
                return UserFollowFragment.class;
            case 4240:
                return UserLikeFragment.class;
            case 4242:
                return ScanDoubtFragment.class;
            case 4243:
                return RockerMoreSetFragment.class;
            case 4250:
                return VideoTagFragment.class;
            case 4251:
                return SpecialAreaFragment.class;
            case 4252:
                return GiftBagFragment.class;
            case 4253:
                return CollectionFragment.class;
            case 4254:
                return GameListFragment.class;
            case 4255:
                return RightsCenterFragment.class;
            case 4256:
                return ConnectDetailFragment.class;
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        // After recreation the fragment manager has already put the page back into the container,
        // so it is only looked up. Building it again here would add a second copy.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.sub_container);
            return;
        }
        // Code 4183 has no fragment: it opens another activity and finishes, so this activity
        // never shows.
        if (getIntent().getIntExtra("fragment_type", 0) == 4183) {
            // For this code the "args" Bundle must be present, since getString is called on it
            // directly.
            openFirmwareUpgrade(getIntent().getBundleExtra("args").getString("handleName"));
            finish();
            return;
        }
        Class<? extends Fragment> page = pageFor(getIntent().getIntExtra("fragment_type", 0));
        if (page == null) {
            finish();
            return;
        }
        // Fragment.instantiate builds the class through its no-argument constructor and attaches
        // the Bundle as its arguments. A null "args" gives a fragment with no arguments.
        fragment = Fragment.instantiate(this, page.getName(), getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction().replace(R.id.sub_container, fragment).commit();
    }

    /** Page 4183: the upgrade page for the device's name, Nordic DFU for keyboards and hubs, else the pads' one. */
    private void openFirmwareUpgrade(String handleName) {
        String key = FirmwareManager.getInstance().getFirmwareKey(handleName);
        // Four keys go to KeyBoradDFUActivity, under an extra whose name comes from a string
        // resource. Every other key goes to FirmwareUpdateActivity as "handlerType".
        if (key.equals("k1") || key.equals("ea") || key.equals("e2") || key.equals("e1")) {
            startActivity(new Intent(this, KeyBoradDFUActivity.class).putExtra(getString(R.string.handler_type), key));
        } else {
            startActivity(new Intent(this, FirmwareUpdateActivity.class).putExtra("handlerType", key));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the fragment's own startActivityForResult (high bits set) reach it through
        // super; those the page started through the activity are passed on here.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            // A request code with any of the upper 16 bits set, such as 0x10001, is skipped here.
            // A plain code such as 4101 (0x1005) is passed on.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pages ask through the activity (PermissionRequester), so the result is passed on here.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            // Uses the same filter as for activity results: only codes that fit in the low 16 bits
            // are passed to the page, and the rest are left to super.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, here and in the page, return the new intent
        // instead of the one that first started the activity.
        setIntent(intent);
        // Only BaseFragment pages receive the new intent; other fragment types never see it.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets first refusal. When it is a BaseFragment and handleBackPressed returns
        // true, the default back action is skipped; otherwise the activity goes back as usual.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }
}

/*
 * Shows the first screen of account deletion, with a back button, a title and an apply button.
 * Tapping apply opens the privacy page through LoginNavigator and then finishes the host activity,
 * so this screen does not stay on the back stack.
 */
package com.dortabex.center.ui.fragment;

import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;

public class DeleteUserFragment extends BaseCenterFragment {

    public static DeleteUserFragment newInstance() {
        return new DeleteUserFragment();
    }


    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delete_user_one;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.user_info_delete_user);
        bindClick(R.id.btn_apply);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply:
                LoginNavigator.openPrivacyPage(getActivity());
                // When the fragment is no longer attached, the privacy page still opens but no
                // activity is finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}

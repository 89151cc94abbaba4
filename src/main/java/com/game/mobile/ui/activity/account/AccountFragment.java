/*
 * Shows the signed-in account name, the bound phone and the real-name status, and sends row taps
 * to the presenter, which calls back into the show methods. Those methods push sub-screens through
 * the host activity's listener. onResume asks the presenter to reload stored values through start,
 * which ends in showBindState. That call sets isBindPhone, which later decides between the
 * change-phone and first-bind screens. initView registers the fragment as a back stack listener
 * and onDestroyView removes it, so closing a sub-screen re-runs onResume of the fragment in
 * contentFrame and the page refreshes.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.game.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.game.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.game.mobile.ui.activity.realname.RealNameFragment;
import com.game.mobile.ui.activity.usercenter.ViewPagerReplaceFragmentListener;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;

/**
 * Account page hosted by an activity that implements ViewPagerReplaceFragmentListener. Its
 * sub-screens are pushed through that listener. The presenter is attached by newInstance, or by
 * onCreateView when the system rebuilt the fragment through the empty constructor.
 */
public class AccountFragment extends Fragment implements AccountContract.View, View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    private int rootLayoutId;
    /**
     * Set by the AccountPresenter constructor through setPresenter; null until then, which
     * onResume and onClick check before use.
     */
    private AccountContract.Presenter presenter;
    /**
     * The host activity, cast in onAttach; every sub-screen on this page is shown through it.
     */
    private ViewPagerReplaceFragmentListener listener;
    private TextView changePwdll;
    private LinearLayout bindPhonell;
    private LinearLayout realNamell;
    private TextView accountInfoTv;
    private TextView phoneBoundTv;
    private TextView switchAccountTv;
    /**
     * Last bind state given to showBindState; false until start has run, so until then
     * showBindPhone opens the first-bind screen.
     */
    private boolean isBindPhone;
    private TextView phoneBoundTitleTv;
    private TextView idVerifiedTv;

    public AccountFragment() {

    }

    private void initView(View view) {
        // A clickable root takes the taps, so they do not fall through to views behind this page.
        view.setClickable(true);
        accountInfoTv = view.findViewById(ResUtil.getId(getActivity(), "account_info_tv"));
        changePwdll = view.findViewById(ResUtil.getId(getActivity(), "change_pwd_ll"));
        bindPhonell = view.findViewById(ResUtil.getId(getActivity(), "bind_phone_ll"));
        realNamell = view.findViewById(ResUtil.getId(getActivity(), "real_name_ll"));
        switchAccountTv = view.findViewById(ResUtil.getId(getActivity(), "switch_account_tv"));
        phoneBoundTv = view.findViewById(ResUtil.getId(getActivity(), "phone_bound_tv"));
        phoneBoundTitleTv = view.findViewById(ResUtil.getId(getActivity(), "phone_bound_title_tv"));
        idVerifiedTv = view.findViewById(ResUtil.getId(getActivity(), "id_verified_tv"));

        changePwdll.setOnClickListener(this);
        bindPhonell.setOnClickListener(this);
        realNamell.setOnClickListener(this);
        switchAccountTv.setOnClickListener(this);
        // The value comes from the arguments that newInstance sets.
        rootLayoutId = getArguments().getInt("rootLayoutId");
        // Added once per created view and paired with the removal in onDestroyView, so the
        // fragment does not register twice.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Stores the container id in the arguments and attaches a presenter before the fragment is
     * added.
     */
    public static AccountFragment newInstance(int rootLayoutId) {
        Bundle args = new Bundle();
        args.putInt("rootLayoutId", rootLayoutId);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        // The AccountPresenter constructor calls setPresenter on the fragment, so this line is
        // what links the two.
        new AccountPresenter(fragment);
        return fragment;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached through presenter.jumpBindPhone. A bound account gets ChangeBindPhoneFragment;
     * otherwise it gets BindPhoneFragment.
     */
    @Override
    public void showBindPhone() {
        Fragment fragment;
        if (isBindPhone) {
            fragment = ChangeBindPhoneFragment.newInstance();
        } else {
            fragment = BindPhoneFragment.newInstance();
        }
        listener.showFragment(fragment);
    }

    /**
     * Filled from values that presenter.start reads. When isBindPhone is false, the number view is
     * hidden and the row title uses the bind string; when true, it shows the masked number under
     * the change title.
     */
    @Override
    public void showBindState(String accountInfo, String phoneBound, String idVerified, boolean isBindPhone) {
        accountInfoTv.setText(accountInfo);
        phoneBoundTv.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);
        phoneBoundTv.setText(phoneBound);
        this.isBindPhone = isBindPhone;
        idVerifiedTv.setText(idVerified);
        phoneBoundTitleTv.setText(ResUtil.getStringId(getActivity(), isBindPhone ? "tr_str_change_bind_phone1" : "tr_str_binding_phone"));
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
        listener.showFragment(changePwdFragment);
    }

    @Override
    public void showRealName() {
        RealNameFragment realNameFragment = RealNameFragment.newInstance();
        listener.showFragment(realNameFragment);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes this cast throw ClassCastException.
        listener = (ViewPagerReplaceFragmentListener)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Runs on every resume, including the calls from onBackStackChanged after a sub-screen
            // closes, so edits made there show here.
            presenter.start();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_account"), container, false);
        initView(mView);
        // When the system rebuilt the fragment through the empty constructor, no presenter exists;
        // the constructor call below attaches one through setPresenter before onResume needs it.
        if (presenter == null) {
            new AccountPresenter(this);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView adds it again for the next view.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        // Runs on every push and pop in the activity's manager. Any exception, for example from a
        // null activity after detach, is printed and ignored.
        try {
            FragmentManager fragmentManager  = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(ResUtil.getId(getActivity(), "contentFrame"));

                if (fragment != null) {
                    fragment.onResume();//让当前显示的fragment重新执行onResume以刷新信息
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps are ignored until a presenter exists. The three rows go through the presenter, which
     * calls back showChangePwd, showBindPhone or showRealName. The switch-account text opens the
     * confirm dialog directly.
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == changePwdll) {
            presenter.jumpChangePwd();
        } else if (v == bindPhonell) {
            presenter.jumpBindPhone();
        } else if (v == realNamell) {
            presenter.jumpRealName();
        } else if (v == switchAccountTv) {
            showSwitchDialog();
        }
    }

    /**
     * 弹出对话框
     */
    private void showSwitchDialog() {
        // The first listener confirms the switch, and the second only closes the dialog.
        BaseDialogUtils.CommonDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_warm_prompt")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_switch_account_tips")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_affirm_the_switch")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_continue_game")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // presenter.logout finishes the activity through hideFloatView before the
                        // SDK login flag is cleared on the next line.
                        presenter.logout();
                        GameSDK.getInstance().setLogin(false);
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 0).show();
    }

    /**
     * Called from presenter.logout; closes the hosting activity, and does nothing once the
     * fragment is detached.
     */
    @Override
    public void hideFloatView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}

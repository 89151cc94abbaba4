/*
 * Shows an exit confirmation as a frameless, non-focusable DialogFragment whose size depends on
 * screen orientation. Callers set it up with newInstance() and then setExitListener(). onCreate
 * applies the style, onCreateView inflates the layout and wires both buttons to onClick, and
 * onStart resizes the window each time the fragment starts.
 */
package com.game.mobile.ui.weight.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.mobile.utils.ResUtil;

public class GameExitDialogFragment extends DialogFragment implements View.OnClickListener {
    // Your Views
    private Button cancelBtn;
    private Button sureBtn;
    // 监听回调
    private ExitListener exitListener;

    /**
     * 初始化
     *
     * @param v DialogFragment’s View
     */
    private void initView(View v) {
        cancelBtn = v.findViewById(ResUtil.getId(getActivity(), "cancel_btn"));
        sureBtn = v.findViewById(ResUtil.getId(getActivity(), "sure_btn"));
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    public static GameExitDialogFragment newInstance() {
        return new GameExitDialogFragment();
    }

    public GameExitDialogFragment setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The confirm button only notifies the listener and leaves the dialog open, while the
        // cancel button only dismisses it.
        if (v == sureBtn) {
            if (exitListener != null)
                exitListener.exitSuccess();
        } else if (v == cancelBtn) {
            this.dismiss();
        }
    }

    public interface ExitListener {
        void exitSuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate because it must take effect before DialogFragment creates its
        // dialog.
        setStyle(STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here because it has to be set before the dialog's content
        // view, which DialogFragment sets after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View v = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_exit"), container);
        initView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // A square screen counts as portrait.
            boolean isPortrait = dm.widthPixels <= dm.heightPixels;

            // Landscape uses half the width and half the height (2340 x 1080 gives 1170 x 540).
            // Portrait uses 80% of the width and 30% of the height (1080 x 2340 gives 864 x 702
            // pixels).
            if (!isPortrait) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.5),
                        (int) (dm.heightPixels * 0.5));
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.3));
            }
        }
    }
}

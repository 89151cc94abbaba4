/*
 * Shows the three-step password reset as a dialog that cannot be cancelled. A NoScrollViewPager
 * holds the pages from ForgetPasswordAdapter, which calls back into this class through
 * createTypeFragment and getCount. Each step page gets this class as its ForgetListener. The pages
 * call onStep to move the pager and recolor the step labels, jumpStep2 to pass the name and phone
 * forward, and dimissDialogFragment to close the dialog. The dismiss listener given to show is set
 * on the dialog in onCreateView and is also called from onDismiss.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.weight.NoScrollViewPager;
import com.game.mobile.utils.ResUtil;

public class ForgetFragment extends DialogFragment implements ForgetPasswordAdapter.IgetItem, View.OnClickListener, ForgetListener{


    private ForgetPasswordAdapter adapter;

    private ImageView colseIv;
    private TextView[] textViews;
    private TextView step2Tv,step3Tv,step1Tv;

    public static ForgetFragment newInstance(){
        return new ForgetFragment();
    }


    public ForgetFragment() {


    }



    private DialogInterface.OnDismissListener onDismissListener;
    private NoScrollViewPager viewPager;
    private View mView;

    /**
     * onCreateView reads this field. show only commits a fragment transaction, which runs later,
     * so the field is set before the view is built.
     */
    public void show(FragmentManager manager, String tag, DialogInterface.OnDismissListener onDismissListener) {
        super.show(manager, tag);
        this.onDismissListener = onDismissListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog风格，使背景透明并没有标题栏
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(),"dialogFragmentStyle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 点击空白处是否消失
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside the dialog do not close it. The close icon and
        // dimissDialogFragment are the ways shown here to close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnDismissListener(onDismissListener);
        mView = LayoutInflater.from(getActivity()).inflate(layoutId(), null);

        initView();


        return mView;
    }

    protected int layoutId(){
        return ResUtil.getLayoutId(getContext(),"tr_fragment_forgetpwd");
    }

    protected void initView() {
        colseIv = mView.findViewById(ResUtil.getId(getContext(),"close_iv"));
        colseIv.setOnClickListener(this);
        step1Tv = mView.findViewById(ResUtil.getId(getContext(),"step1_tv"));
        step2Tv = mView.findViewById(ResUtil.getId(getContext(),"step2_tv"));
        step3Tv = mView.findViewById(ResUtil.getId(getContext(),"step3_tv"));
        textViews = new TextView[]{step1Tv,step2Tv,step3Tv};
        viewPager = mView.findViewById(ResUtil.getId(getContext(),"viewpager"));
        viewPager.setMeasure(true);
        // The adapter uses the child fragment manager and asks this class, as IgetItem, for the
        // page count and for each page.
        adapter = new ForgetPasswordAdapter(getChildFragmentManager(),this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs straight after the adapter is built, so each step page has this listener before the
        // user can act on it.
        setOnForgetLinstener();

    }

    /**
     * Calls getItem for each adapter position and sets this class as that page's listener. The
     * cast holds because createTypeFragment only returns the three step classes, and all three
     * extend BaseFragment.
     */
    private void setOnForgetLinstener() {
        if(adapter!=null&&adapter.getCount()>0){
            for(int i = 0;i<adapter.getCount();i++){
                BaseFragment fragment = (BaseFragment)adapter.getItem(i);
                if(fragment!=null){
                    fragment.setForgetInterface(this);
                }
            }
        }
    }

    /**
     * Gives the label at position the highlight color and greys out the rest. For example,
     * onStep(1) highlights step2Tv and greys out step1Tv and step3Tv.
     */
    private void changeTextState(int position) {
        if(textViews!=null){
            for(int i = 0;i<textViews.length;i++){
                if(position==i){
                    textViews[i].setTextColor(Color.parseColor("#EC9B50"));
                }else{
                    textViews[i].setTextColor(Color.parseColor("#9F9F9F"));
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public Fragment createTypeFragment(int position) {
        // Positions 0, 1 and 2 map to steps 1, 2 and 3. Any other position falls back to a new
        // step 2 page.
        switch (position){
            case 0:
                return ForgetStep1Fragment.newInstance();
            case 1:
                return ForgetStep2Fragment.newInstance();
            case 2:
                return ForgetStep3Fragment.newInstance();
            default:
                return ForgetStep2Fragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Set to three, to match the three step labels in textViews.
        return 3;
    }

    @Override
    public void onClick(View view) {
        if(view == colseIv){
            dimissDialogFragment();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }

    }

    @Override
    public void dimissDialogFragment() {
        dismiss();
    }

    /**
     * Step numbers start at 0, so step 1 calls onStep(1) to show the second page, and step 2 calls
     * onStep(2) to show the third.
     */
    @Override
    public void onStep(int number) {
        if(viewPager!=null){
            viewPager.setCurrentItem(number);
        }
        changeTextState(number);
    }

    /**
     * Passes the step 1 username and the returned phone value into steps 2 and 3. The casts depend
     * on positions 1 and 2 holding those classes, as createTypeFragment returns them.
     */
    @Override
    public void jumpStep2(String name, String phone) {
        if(adapter!=null){
            ForgetStep2Fragment step2Fragment = (ForgetStep2Fragment) adapter.getItem(1);
            step2Fragment.setData(name,phone);
            ForgetStep3Fragment step3Fragment = (ForgetStep3Fragment)adapter.getItem(2);
            step3Fragment.setData(name,phone);
        }
    }
}

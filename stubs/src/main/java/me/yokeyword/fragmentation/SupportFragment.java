// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation), written from the app's calls.
// Visible = resumed, not hidden and (as a ViewPager page) the primary page by its user-visible hint.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private Bundle savedState;
    private boolean lazyDone;
    private boolean visible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts leave _mActivity null here, whereas Fragmentation throws.
        if (context instanceof SupportActivity) _mActivity = (SupportActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    private void updateVisible() {
        // Parent fragments are not checked here; Fragmentation also needs the parent visible and
        // passes changes down to children.
        boolean now = isResumed() && !isHidden() && getUserVisibleHint();
        if (now == visible) return;
        visible = now;
        if (!now) return;
        if (!lazyDone) {
            lazyDone = true;
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }
}

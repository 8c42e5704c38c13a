// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), written from the app's calls.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops at one entry too; Fragmentation finishes there instead, its root fragment holding
        // that entry.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(containerId) == null) {
            fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName()).commit();
        }
    }
}

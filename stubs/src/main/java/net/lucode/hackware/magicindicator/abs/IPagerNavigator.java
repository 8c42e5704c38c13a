// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator), written from the app's calls.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}

// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}

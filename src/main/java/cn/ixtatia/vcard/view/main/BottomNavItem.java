package cn.ixtatia.vcard.view.main;

/**
 * 标识底部导航栏的子Activity
 */
public interface BottomNavItem {
}

/* Stand-in for Umeng community's default location implementation (not served; a device service). */
package com.umeng.community.location;

public class DefaultLocationImpl {
}

/* Stand-in for the engine class com.ihr.xbrl.dataloader.XBRLLoaderInterface: members are those the project calls. */
package com.ihr.xbrl.dataloader;

public interface XBRLLoaderInterface {
}

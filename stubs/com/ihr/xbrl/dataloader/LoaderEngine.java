/* Stand-in for the engine class com.ihr.xbrl.dataloader.LoaderEngine: members are those the project calls. */
package com.ihr.xbrl.dataloader;

public class LoaderEngine {
}

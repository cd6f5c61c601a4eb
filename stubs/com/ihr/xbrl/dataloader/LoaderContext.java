/* Stand-in for the engine class com.ihr.xbrl.dataloader.LoaderContext: members are those the project calls. */
package com.ihr.xbrl.dataloader;

public class LoaderContext {
}

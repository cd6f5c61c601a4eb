/* Stand-in for the engine class com.ihr.xbrl.dts.Member: members are those the project calls. */
package com.ihr.xbrl.dts;

public interface Member<T> {
}

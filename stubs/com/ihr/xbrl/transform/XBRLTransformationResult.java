/* Stand-in for the engine class com.ihr.xbrl.transform.XBRLTransformationResult: members are those the project calls. */
package com.ihr.xbrl.transform;

public interface XBRLTransformationResult {
}

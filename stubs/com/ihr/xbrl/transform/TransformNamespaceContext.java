/* Stand-in for the engine class com.ihr.xbrl.transform.TransformNamespaceContext: members are those the project calls. */
package com.ihr.xbrl.transform;

public class TransformNamespaceContext {
}

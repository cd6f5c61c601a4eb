/* Stand-in for the engine class com.ihr.xbrl.uitools.errors.TextAreaRendererGroup: members are those the project calls. */
package com.ihr.xbrl.uitools.errors;

public class TextAreaRendererGroup {
}

/* Stand-in for the engine class com.ihr.xbrl.om.formula.HashtableBasedParameterResolver: members are those the project calls. */
package com.ihr.xbrl.om.formula;

public class HashtableBasedParameterResolver {
}

/* Stand-in for the engine class com.ihr.xbrl.batch.BatchFunctionException: members are those the project calls. */
package com.ihr.xbrl.batch;

public class BatchFunctionException {
}

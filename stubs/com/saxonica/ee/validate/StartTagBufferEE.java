/* Stand-in for the engine class com.saxonica.ee.validate.StartTagBufferEE: members are those the project calls. */
package com.saxonica.ee.validate;

public class StartTagBufferEE {
}

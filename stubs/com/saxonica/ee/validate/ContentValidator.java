/* Stand-in for the engine class com.saxonica.ee.validate.ContentValidator: members are those the project calls. */
package com.saxonica.ee.validate;

public class ContentValidator {
}

/**
 * Makes JAXB bind this package's XML elements as qualified in the namespace declared here.
 */
@XmlSchema(namespace = "http://www.webserviceX.NET/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.rs.xbrl.common.gui.unitconversion;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

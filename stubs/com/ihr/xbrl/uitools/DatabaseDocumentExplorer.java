/* Stand-in for the XBRL engine's DatabaseDocumentExplorer: the engine's explorer over reports kept in its
 * storage database, handed to exports that write formulas against stored facts. Storage is engine work the
 * stand-in does not do, so it holds no documents. */
package com.ihr.xbrl.uitools;

public class DatabaseDocumentExplorer {
}

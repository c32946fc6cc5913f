/*
 * Target that receives an id's entity; info may be null for local-contact and temp ids.
 */
package com.jm.gzb.utils.OrgTools;

public interface IContainer {

    void fit(final String jid,final  Object info);
}

/* Stand-in for the pipeline configuration library's module of change sets (data migration), written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class CSModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.datamigration";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[0][];
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {ChangeSet.class, CSLock.class, CSReference.class, CSState.class};
    }
}

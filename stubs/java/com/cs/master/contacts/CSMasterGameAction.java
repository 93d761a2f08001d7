// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the role actions a game submits.
package com.cs.master.contacts;

public enum CSMasterGameAction {
    CREATE_ROLE, LEVEL_UP, ENTER_SERVER
}

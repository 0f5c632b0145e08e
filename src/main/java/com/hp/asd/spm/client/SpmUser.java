/*
 * Holds the user's name and role and keeps registered Swing actions enabled to match that role.
 * Actions are registered under their UIAction name and enabled at once. A role change, from a
 * CSAUser or set directly, re-checks every registered action.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.access.CSAUser;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Action;

public class SpmUser {

  SpmClient app;
  String name;
  UserRole role;
  /**
   * Maps UIAction name to Action; a second registration under the same name replaces the first.
   */
  TreeMap map = new TreeMap();

  public SpmUser(SpmClient app, String name, UserRole role) {
    this.app = app;
    this.name = name;
    this.role = role;
  }

  public void setName(CSAUser user) {
    this.name = user.getUserId();
  }

  public UserRole getRole() {
    return role;
  }

  public String getName() {
    return name;
  }

  public void setRole(CSAUser user) {
    // Any role string other than operator or administrator leaves User.
    UserRole role = UserRole.User;
    //update the role related beans
    app.dbgOut('r', "SpmUser.setRole CSAUser.getRole:" + user.getRole());
    if (user.getRole().equals("guest")) {
      role = UserRole.User;
    }
    if (user.getRole().equals("operator")) {
      role = UserRole.Operator;
    }
    if (user.getRole().equals("administrator")) {
      role = UserRole.Admin;
    }
    this.setUserRole(role);
  }

  // The role dependencies are hardcoded into the UIActions;
  // this updates the enabled state of every registered action.
  public void setUserRole(UserRole role) {
    this.role = role;
    Set set = map.entrySet();
    Iterator it = set.iterator();
    app.dbgOut('r', "Changing role to "
            + this.role.getName()
            + "; #registered actions:"
            + set.size());
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();

      // The UIAction is rebuilt from its name, so factory has to recognise every registered name.
      UIAction uiact = UIAction.factory((String) e.getKey());
      Action act = (Action) e.getValue();
      app.dbgOut('r', "  updating enabled state for "
              + uiact.getName());
      act.setEnabled(uiact.isAuthorized(this.role));
    }
  }

  public void registerAction(UIAction ua, Action a) {
    map.put(ua.getName(), a);
    app.dbgOut('r', "Registering "
            + ua.getName()
            + "; role:"
            + this.role.getName());
    a.setEnabled(ua.isAuthorized(this.role));
  }
}

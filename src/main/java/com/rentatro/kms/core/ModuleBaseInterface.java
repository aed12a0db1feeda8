package com.rentatro.kms.core;

import java.util.HashMap;

/**
 * A kms module. CoreWrapper builds each one by reflection through a constructor taking a Context.
 */
public interface ModuleBaseInterface {

    String getModuleVersion();

    void sendCoreEvent(String eventName, HashMap<String, String> eventData);
}

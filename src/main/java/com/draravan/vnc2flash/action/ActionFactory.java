/*
 * Builds and caches the application's Swing actions from the name-to-class table in
 * Actions.actions. The single instance is created on the first getInstance call. Its constructor
 * instantiates every registered class up front, so later getAction calls normally hit the cache.
 * Classes are created reflectively through their no-argument constructors.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.constants.Actions;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * This is a convenient Factory for retrieving Actions.
 */
public class ActionFactory {

    private static final Logger log = Logger.getLogger(ActionFactory.class.getName());

    /**
     * Keyed by action name and held by the single instance, so every component asking for the same
     * name gets the same Action object.
     */
    private Map<String, Action> actionCache = new HashMap<String, Action>();

    private static ActionFactory instance;

    public static ActionFactory getInstance() {
        if (ActionFactory.instance == null) {
            ActionFactory.instance = new ActionFactory();
        }
        return ActionFactory.instance;
    }

    private ActionFactory() {
        try {
            initActions();
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while initializing actions, will quit now...", e);
            }
            // Any failure to instantiate a registered action ends the process with status 0; the
            // error is logged only in debug mode.
            System.exit(0);
        }
    }

    public Action getAction(String actionName) throws IllegalAccessException, InstantiationException {
        return getAction(actionName, false);
    }

    /**
     * With forceCreation a fresh instance is returned and the cache is left untouched; otherwise a
     * cache miss creates and stores one. A name absent from Actions.actions yields null, and in
     * the cached path that null is stored, so later lookups return null directly.
     */
    public Action getAction(String actionName, boolean forceCreation) throws InstantiationException, IllegalAccessException {
        Action a;
        if (forceCreation) {
            a = createAction(actionName);
        } else {
            if (actionCache.containsKey(actionName)) {
                a = actionCache.get(actionName);
            } else {
                a = createAction(actionName);
                actionCache.put(actionName, a);
            }
        }
        return a;
    }

    /**
     * Instantiates all actions from Actions.actions and puts them into the actionCache Map.
     */
    private void initActions() throws IllegalAccessException, InstantiationException {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Initializing actions...");
        }
        for (Map.Entry<String, Class> e : Actions.actions.entrySet()) {
            // newInstance needs an accessible no-argument constructor; reflection errors propagate
            // to the constructor, which exits.
            Action a = (Action) e.getValue().newInstance();
            actionCache.put(e.getKey(), a);
        }
    }

    /**
     * proper factory method for creation of actions
     * @param actionName String
     * @return Action - action from Actions class
     */
    private Action createAction(String actionName) throws IllegalAccessException, InstantiationException {
        BaseAction action = null;
        // Unlike initActions, the result is cast to BaseAction, so a registered class must extend
        // it to be created here.
        Class ac = Actions.actions.get(actionName);
        if (ac != null) {
            action = (BaseAction) ac.newInstance();
        }

        return action;
    }
}

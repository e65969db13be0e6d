/*
 * Serializable holder for one wizard button: its one-letter action code, whether it is enabled,
 * and an optional function and resID.
 */
package com.hs.bf.web.taglibs;

import java.io.Serializable;

public class WizardActionButton implements Serializable {

	/**
	 * Codes for actionID; custom actions use 'M', not 'C', which is cancel.
	 */
	public static char CANCEL = 'C';
	public static char BACK = 'B';
	public static char NEXT = 'N';
	public static char FINISH = 'F';
	public static char PREVIEW = 'P';
	public static char CUSTOM = 'M';
	
	private boolean enabled = false;
	/**
	 * Default code 'F' is the same as FINISH.
	 */
	private char actionID = 'F';
	private String function = null;
	private String resID = null;
	
	/**
	 * function and resID stay null unless set by a longer constructor or setter.
	 */
	public WizardActionButton(char actionID, boolean enabled) {
		super();
		this.enabled = enabled;
		this.actionID = actionID;
	}
	
	public WizardActionButton(char actionID, boolean enabled, String function) {
		super();
		this.actionID = actionID;
		this.enabled = enabled;
		this.function = function;
	}
	
	public WizardActionButton(char actionID, boolean enabled, String function, String resID) {
		super();
		this.enabled = enabled;
		this.actionID = actionID;
		this.function = function;
		this.resID = resID;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public char getActionID() {
		return actionID;
	}

	public void setActionID(char actionID) {
		this.actionID = actionID;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getResID() {
		return resID;
	}

	public void setResID(String resID) {
		this.resID = resID;
	}

}

// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.comm;

public interface IDestination {
	String getName();
}

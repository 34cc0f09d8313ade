// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.adaptor.conf;

public interface IDispatcherConfiguration {
}

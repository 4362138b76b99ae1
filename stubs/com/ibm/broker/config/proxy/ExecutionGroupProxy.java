// Stands in for IBM's ExecutionGroupProxy of the IBM Integration API (IntegrationAPI.jar), which is not to be had here.
// It contacts no integration node: it only keeps the node's and the integration server's names and hands them on.
package com.ibm.broker.config.proxy;

public class ExecutionGroupProxy {

	private final String brokerName;
	private final String egName;

	ExecutionGroupProxy(String brokerName, String egName) {
		this.brokerName = brokerName;
		this.egName = egName;
	}

	/**
	 * Ignores libraryName and never gives null, unlike IBM's class.
	 */
	public MessageFlowProxy getMessageFlowByName(String flowName, String applicationName, String libraryName) {
		return new MessageFlowProxy(brokerName, egName, applicationName, flowName);
	}
}

// Stands in for IBM's BrokerProxy of the IBM Integration API (IntegrationAPI.jar), which is not to be had here.
// It contacts no integration node: it only keeps the node's name and hands it on.
package com.ibm.broker.config.proxy;

public class BrokerProxy {

	private final String brokerName;

	private BrokerProxy(String brokerName) {
		this.brokerName = brokerName;
	}

	/**
	 * Contacts no node, unlike IBM's class.
	 */
	public static BrokerProxy getLocalInstance(String brokerName) {
		return new BrokerProxy(brokerName);
	}

	public ExecutionGroupProxy getExecutionGroupByName(String egName) {
		return new ExecutionGroupProxy(brokerName, egName);
	}

	public void disconnect() {
	}
}

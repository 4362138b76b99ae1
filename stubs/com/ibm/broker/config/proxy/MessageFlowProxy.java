// Stands in for IBM's MessageFlowProxy of the IBM Integration API (IntegrationAPI.jar), which is not to be had here.
// It contacts no integration node: start() and stop() print one line that says what the node was asked to do.
package com.ibm.broker.config.proxy;

public class MessageFlowProxy {

	private final String description;

	MessageFlowProxy(String brokerName, String egName, String applicationName, String flowName) {
		this.description = "integration node " + brokerName + ", integration server " + egName
				+ ", application " + applicationName + ", message flow " + flowName;
	}

	/**
	 * Prints a line, unlike IBM's, which asks the node.
	 */
	public void start() {
		System.out.println(description + ": started");
	}

	public void stop() {
		System.out.println(description + ": stopped");
	}
}

/*
 * Status values, stored by name in the record table's status column.
 */
package com.jalreren.client.constant;

public enum DownloadStatus {
	SUCCESS,
	INSTALLED
}

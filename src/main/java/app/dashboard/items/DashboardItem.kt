/*
 * Member-less Serializable supertype that the dashboard item classes implement.
 */
package app.dashboard.items

import java.io.Serializable

interface DashboardItem : Serializable

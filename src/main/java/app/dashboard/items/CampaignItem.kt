/*
 * Wraps a marketing campaign model; its private view-state marker defaults to IdleState when
 * omitted.
 */
package app.dashboard.items

import app.dashboard.item.IdleState
import app.dashboard.item.ViewTypeMarker
import finance.MarketingCampaignModel

class CampaignItem(val campaignModel: MarketingCampaignModel,
                   private val dashboardState: ViewTypeMarker = IdleState) : DashboardItem

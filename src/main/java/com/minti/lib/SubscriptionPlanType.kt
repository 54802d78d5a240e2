package com.minti.lib

/** The hint store's subscription plans, by the variant that offers them. */
enum class SubscriptionPlanType {
    WEEK, WEEK_DISCOUNT, MONTHLY_DISCOUNT, MONTHLY_DISCOUNT_TEST, YEARLY, YEARLY_DISCOUNT, YEARLY_DISCOUNT_TEST
}

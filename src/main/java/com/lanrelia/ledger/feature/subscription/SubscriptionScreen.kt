/*
 * Gates access on a subscription check by watching a gate state from SubscriptionViewModel. It
 * shows a spinner while loading, or a message card when the subscription is expired or suspended,
 * or when the check failed. A move into Granted or Expired calls onAccessGranted from a keyed
 * effect. Both cards share one layout helper: its primary button re-runs the check through the
 * view model, and its outlined button clears the view model's local cache before calling onLogout.
 * Plan and expiry text come from two small helpers that read string resources, so they must be
 * called during composition.
 */
package com.lanrelia.ledger.feature.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.repository.SubscriptionPlan
import com.lanrelia.ledger.data.repository.SubscriptionStatus
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
internal fun SubscriptionScreen(
    onAccessGranted: () -> Unit,
    onLogout: () -> Unit,
    viewModel: SubscriptionViewModel = viewModel()
) {
    // Collection is lifecycle-aware, so updates are not collected while the lifecycle is below
    // started; state is the only source this screen reads.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on the state value, the effect restarts only when a new, unequal state arrives. The
    // callback therefore runs once per transition, not on every recomposition, and an equal state
    // emitted again does not relaunch it.
    LaunchedEffect(state) {
        when (state) {
            is SubscriptionGateState.Granted,
            is SubscriptionGateState.Expired -> onAccessGranted()
            SubscriptionGateState.Loading,
            is SubscriptionGateState.Error -> Unit
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().padding(22.dp),
        contentAlignment = Alignment.Center
    ) {
        // Binding the smart-cast subject to gate lets the Expired and Error branches read access
        // and message without casts.
        when (val gate = state) {
            // Loading shows a spinner with two explanatory texts, while Granted below shows only a
            // bare spinner because the effect above already hands off to onAccessGranted.
            SubscriptionGateState.Loading -> {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text(
                        text = stringResource(R.string.subscription_checking),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = stringResource(R.string.subscription_first_check_note),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            is SubscriptionGateState.Granted -> CircularProgressIndicator()

            is SubscriptionGateState.Expired -> SubscriptionMessageCard(
                title = run {
                    // Suspended status is checked once up front because it changes both the title
                    // and the message of this card.
                    val isSuspended = gate.access.status == SubscriptionStatus.SUSPENDED
                    val planLabel = subscriptionPlanLabel(gate.access.plan)
                    val statusLabel = if (isSuspended) {
                        stringResource(R.string.subscription_status_suspended)
                    } else {
                        stringResource(R.string.subscription_status_expired)
                    }

                    // A suspended account or a trial plan gets a combined "plan • status" title,
                    // and any other expired plan gets the generic expired title. For example,
                    // TRIAL and not suspended gives the trial label, a bullet and the expired
                    // label. MONTHLY and not suspended gives only the expired title.
                    if (isSuspended || gate.access.plan == SubscriptionPlan.TRIAL) {
                        "$planLabel • $statusLabel"
                    } else {
                        stringResource(R.string.subscription_expired_title)
                    }
                },
                message = if (gate.access.status == SubscriptionStatus.SUSPENDED)
                    stringResource(R.string.subscription_read_only_banner)
                else
                    stringResource(R.string.subscription_expired_message),
                detail = subscriptionDetail(gate.access.plan, gate.access.expiresAtMillis),
                primaryLabel = stringResource(R.string.subscription_retry),
                onPrimaryClick = viewModel::refresh,
                onLogout = {
                    viewModel.clearLocalCache()
                    onLogout()
                }
            )

            is SubscriptionGateState.Error -> SubscriptionMessageCard(
                title = stringResource(R.string.subscription_check_failed_title),
                message = stringResource(R.string.subscription_check_failed_message),
                detail = gate.message,
                primaryLabel = stringResource(R.string.subscription_retry),
                onPrimaryClick = viewModel::refresh,
                onLogout = {
                    viewModel.clearLocalCache()
                    onLogout()
                }
            )
        }
    }
}

/**
 * Shared card for the Expired and Error states. It stacks the app name, a bold title, the message
 * and an optional detail line, then a full-width primary button and an outlined logout button.
 */
@Composable
private fun SubscriptionMessageCard(
    title: String,
    message: String,
    detail: String?,
    primaryLabel: String,
    onPrimaryClick: () -> Unit,
    onLogout: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.app_name),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = title,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // A null or blank detail drops the line entirely, so a missing expiry or an empty
            // error message leaves no empty gap in the column.
            detail?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Adds space on top of the column's 12dp spacing to set the buttons apart from the
            // text.
            Spacer(modifier = Modifier.height(4.dp))
            Button(
                onClick = onPrimaryClick,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp)
            ) {
                Text(text = primaryLabel, fontWeight = FontWeight.Bold)
            }
            OutlinedButton(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                content = ComposableSingletons.SubscriptionScreenKt.logoutButtonContent
            )
        }
    }
}

/**
 * The when is exhaustive over the plan enum, so adding a plan value needs a new branch and string
 * resource here before the file compiles.
 */
@Composable
private fun subscriptionPlanLabel(plan: SubscriptionPlan): String = when (plan) {
    SubscriptionPlan.TRIAL -> stringResource(R.string.subscription_plan_trial)
    SubscriptionPlan.MONTHLY -> stringResource(R.string.subscription_plan_monthly)
    SubscriptionPlan.YEARLY -> stringResource(R.string.subscription_plan_yearly)
    SubscriptionPlan.UNKNOWN -> stringResource(R.string.subscription_plan_unknown)
}

@Composable
private fun subscriptionDetail(plan: SubscriptionPlan, expiresAtMillis: Long): String? {
    // A zero or negative expiry counts as absent and yields null, which the card then hides.
    if (expiresAtMillis <= 0L) return null
    val planLabel = subscriptionPlanLabel(plan)
    // The instant is converted in the device's default time zone and reduced to a date, so the
    // same instant can show a different day on devices in different zones. The pattern gives a
    // two-digit day, an abbreviated month name from the default locale, and a four-digit year.
    val formatted = Instant.ofEpochMilli(expiresAtMillis)
        .atZone(ZoneId.systemDefault())
        .toLocalDate()
        .format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
    // The plan label and the formatted date fill the two format arguments of the expiry string
    // resource, in that order.
    return stringResource(R.string.subscription_plan_expiry_format, planLabel, formatted)
}

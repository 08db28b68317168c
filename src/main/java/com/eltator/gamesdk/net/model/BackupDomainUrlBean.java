package com.eltator.gamesdk.net.model;

/**
 * V2 backup-domain answer; only handed to BaseService and cached as JSON.
 */
public class BackupDomainUrlBean extends BaseDataV2 {
}

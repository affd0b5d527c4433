-- Stand-in schema of the pipeline database (H2, MODE=Oracle), run by JsaDatabase on every
-- login; each statement is idempotent and ends with ";" at the end of a line.
-- Business objects (JsaBusinessObject subclasses) map a table: lower-case table and column
-- names, one column per JsaAttributeMapRecord of their column map. The pipeline configuration
-- code adds the tables of its business objects here, with the columns their maps name.
-- Key sequences are created by JsaDatabase.addSequence (the modules' getSequences()).

-- change sets
CREATE TABLE IF NOT EXISTS ifw_changeset (
    changesetid INTEGER PRIMARY KEY,
    code VARCHAR(255) NOT NULL,
    name VARCHAR(255),
    description VARCHAR(2000),
    state VARCHAR(30),
    flag BOOLEAN DEFAULT FALSE,
    datecreated TIMESTAMP,
    currentdate TIMESTAMP,
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_csaudit (
    csauditid INTEGER PRIMARY KEY,
    changesetid INTEGER NOT NULL,
    tablename VARCHAR(255) NOT NULL,
    recordid VARCHAR(4000) NOT NULL,
    changetype CHAR(1) NOT NULL,
    classname VARCHAR(255) NOT NULL,
    newdata BLOB,
    olddata BLOB,
    entryby VARCHAR(255),
    entrydate TIMESTAMP
);
CREATE SEQUENCE IF NOT EXISTS ifw_seq_csaudit;
CREATE TABLE IF NOT EXISTS ifw_cslock (
    changesetid INTEGER NOT NULL,
    tablename VARCHAR(255) NOT NULL,
    recordid VARCHAR(4000) NOT NULL,
    PRIMARY KEY (tablename, recordid)
);
CREATE TABLE IF NOT EXISTS ifw_csreference (
    changesetid INTEGER NOT NULL,
    tablename VARCHAR(255) NOT NULL,
    recordid VARCHAR(4000) NOT NULL,
    PRIMARY KEY (changesetid, tablename, recordid)
);
CREATE TABLE IF NOT EXISTS ifw_csstate (
    currentstate VARCHAR(30) NOT NULL,
    nextstate VARCHAR(30) NOT NULL,
    action VARCHAR(30) NOT NULL,
    PRIMARY KEY (currentstate, nextstate)
);
MERGE INTO ifw_csstate (currentstate, nextstate, action) KEY (currentstate, nextstate) VALUES
    ('INPROGRESS', 'READYTOEXPORT', 'MANUAL'),
    ('READYTOEXPORT', 'INPROGRESS', 'MANUAL'),
    ('READYTOEXPORT', 'EXPORTED', 'EXPORT'),
    ('EXPORTED', 'CLOSED', 'MANUAL'),
    ('IMPORTED', 'CLOSED', 'MANUAL');

-- tables the program's own SQL names (columns as its callers use them); the Int* business
-- objects mapping them list exactly these columns in their column maps
CREATE TABLE IF NOT EXISTS ifw_discountmodel (
    discountmodel INTEGER PRIMARY KEY,
    code VARCHAR(10) NOT NULL UNIQUE,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_model_selector (
    model_selector INTEGER PRIMARY KEY,
    code VARCHAR(10) NOT NULL UNIQUE,
    name VARCHAR(255),
    type CHAR(1) NOT NULL,
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_selector_rule (
    selector_rule INTEGER PRIMARY KEY,
    code VARCHAR(10) NOT NULL,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_selector_detail (
    selector_detail INTEGER PRIMARY KEY,
    edr_fld_name VARCHAR(255) NOT NULL,
    operator VARCHAR(10),
    value VARCHAR(2000),
    tailormade INTEGER DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS ifw_selector_rule_lnk (
    selector_rule INTEGER NOT NULL,
    selector_detail INTEGER NOT NULL,
    PRIMARY KEY (selector_rule, selector_detail)
);
CREATE TABLE IF NOT EXISTS ifw_rateplan (
    rateplan INTEGER PRIMARY KEY,
    code VARCHAR(10) NOT NULL UNIQUE,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_edrc_field (
    field_name VARCHAR(255) PRIMARY KEY,
    type VARCHAR(30)
);

-- pipeline configuration business objects (com.solution42.intsmacc.db.*): tables and columns of
-- their column maps; tracked tables end with entryby, entrydate, modifby, modifdate, recver
ALTER TABLE ifw_discountmodel ADD COLUMN IF NOT EXISTS model_type CHAR(1) DEFAULT 'D' NOT NULL;
ALTER TABLE ifw_selector_detail ADD COLUMN IF NOT EXISTS code VARCHAR(20);
ALTER TABLE ifw_edrc_field ADD COLUMN IF NOT EXISTS name VARCHAR(255);
CREATE TABLE IF NOT EXISTS ifw_discountrule (
    discountrule INTEGER PRIMARY KEY,
    code VARCHAR(10) NOT NULL,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_discountstep (
    discountstep INTEGER PRIMARY KEY,
    discountrule INTEGER NOT NULL,
    code VARCHAR(20),
    threshold_from DOUBLE,
    threshold_to VARCHAR(2000),
    prorate_purchase INTEGER,
    prorate_cancel INTEGER,
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_discountbalimpact (
    discountbalimpact INTEGER PRIMARY KEY,
    discountstep INTEGER NOT NULL,
    resource_id INTEGER,
    grant_proratedbeat BOOLEAN,
    grant_units DOUBLE,
    grant_beat DOUBLE,
    base_expression VARCHAR(2000),
    impact_category VARCHAR(10),
    event_balance_id BIGINT,
    discount_owner_flag VARCHAR(1),
    grant_valid_from TIMESTAMP,
    grant_valid_to TIMESTAMP,
    first_usage INTEGER,
    grant_period_offset INTEGER,
    grant_period_unit INTEGER,
    discount_type VARCHAR(1),
    tax_code VARCHAR(5),
    glid VARCHAR(10),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_networkoperator (
    code VARCHAR(10) PRIMARY KEY,
    name VARCHAR(255),
    notype VARCHAR(1),
    cac VARCHAR(6),
    cic VARCHAR(5),
    tadig VARCHAR(5),
    currency VARCHAR(3),
    taxgroup VARCHAR(5),
    taxflag VARCHAR(1),
    plmn_id VARCHAR(5),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_currency (
    currency VARCHAR(3) PRIMARY KEY,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_taxgroup (
    taxgroup VARCHAR(5) PRIMARY KEY,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_service (
    servicecode VARCHAR(5) PRIMARY KEY,
    name VARCHAR(255),
    pin_servicetype VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ifw_servicecode_map (
    int_servicecode VARCHAR(5) NOT NULL,
    ext_servicecode VARCHAR(10) NOT NULL,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0,
    PRIMARY KEY (int_servicecode, ext_servicecode)
);
-- the code/name rows of the configuration lists whose objects the program does not name
-- (zone models, calendars, ...): kind tells the list, parent the owning row (e.g. a network operator)
CREATE TABLE IF NOT EXISTS ifw_config_item (
    config_item INTEGER PRIMARY KEY,
    kind VARCHAR(64) NOT NULL,
    parent VARCHAR(255),
    code VARCHAR(10) NOT NULL,
    name VARCHAR(255),
    entryby VARCHAR(255),
    entrydate TIMESTAMP,
    modifby VARCHAR(255),
    modifdate TIMESTAMP,
    recver INTEGER DEFAULT 0
);
-- starting data: the EDR fields selection criteria can name, currencies and a tax group
MERGE INTO ifw_edrc_field (field_name, type, name) KEY (field_name) VALUES
    ('DETAIL', 'Block', 'Detail record'),
    ('DETAIL.A_NUMBER', 'String', 'Calling number'),
    ('DETAIL.B_NUMBER', 'String', 'Called number'),
    ('DETAIL.BASIC_SERVICE', 'String', 'Basic service'),
    ('DETAIL.USAGE_CLASS', 'String', 'Usage class'),
    ('DETAIL.USAGE_TYPE', 'String', 'Usage type'),
    ('DETAIL.CHARGING_START_TIMESTAMP', 'Date', 'Charging start'),
    ('DETAIL.DURATION', 'Decimal', 'Duration'),
    ('DETAIL.VOLUME_SENT', 'Integer', 'Volume sent'),
    ('DETAIL.VOLUME_RECEIVED', 'Integer', 'Volume received');
MERGE INTO ifw_currency (currency, name) KEY (currency) VALUES
    ('EUR', 'Euro'),
    ('USD', 'US Dollar'),
    ('GBP', 'Pound Sterling');
MERGE INTO ifw_taxgroup (taxgroup, name) KEY (taxgroup) VALUES
    ('STD', 'Standard rate');
-- the roaming service whose extended service codes are the event types of network operators'
-- fraud limits
MERGE INTO ifw_service (servicecode, name, pin_servicetype) KEY (servicecode) VALUES
    ('ROAM', 'Roaming outcollect', '/service/settlement/roaming/outcollect');
MERGE INTO ifw_servicecode_map (int_servicecode, ext_servicecode, name) KEY (int_servicecode, ext_servicecode) VALUES
    ('ROAM', 'TEL', 'Telephony'),
    ('ROAM', 'SMS', 'Short messages'),
    ('ROAM', 'GPRS', 'Packet data');

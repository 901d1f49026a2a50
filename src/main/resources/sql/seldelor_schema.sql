-- Tabelle lette e scritte dai bean della libreria (it.seldelor.app.common).
CREATE TABLE chiavi_libere (
	nome_chiave VARCHAR(60) PRIMARY KEY,
	val_libero INTEGER
);
CREATE TABLE conf (
	conf_kproc VARCHAR(20),
	conf_key VARCHAR(60),
	conf_txt VARCHAR(2000),
	PRIMARY KEY (conf_kproc, conf_key)
);
CREATE TABLE operatori (
	codice VARCHAR(20) PRIMARY KEY,
	cod_zona VARCHAR(20)
);
CREATE TABLE tab_voci (
	tab_cod VARCHAR(20),
	tab_val VARCHAR(20),
	tab_descrizione VARCHAR(200),
	PRIMARY KEY (tab_cod, tab_val)
);
CREATE TABLE isas_user (
	isas_kuser VARCHAR(20) PRIMARY KEY,
	linguaggio VARCHAR(10)
);
CREATE TABLE log_proc_web2 (
	isas_kproc VARCHAR(20),
	isas_kuser VARCHAR(20),
	ip_client VARCHAR(60),
	n_cartella VARCHAR(20),
	modulo_consultato VARCHAR(200)
);
CREATE TABLE log_errori_anagrafica (
	id INTEGER PRIMARY KEY,
	cod_usl VARCHAR(20),
	data VARCHAR(20),
	motivo VARCHAR(2000),
	trace CLOB,
	origine VARCHAR(200)
);

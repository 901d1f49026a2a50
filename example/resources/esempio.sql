-- Tabella e dati dell'applicazione di esempio.
CREATE TABLE clienti (
	codice INTEGER PRIMARY KEY,
	ragione_sociale VARCHAR(100) NOT NULL,
	data_ins DATE,
	tipo VARCHAR(20)
);
INSERT INTO clienti VALUES (1, 'Rossi Mario', DATE '2024-01-15', 'P');
INSERT INTO clienti VALUES (2, 'Bianchi S.r.l.', DATE '2024-03-02', 'A');
INSERT INTO clienti VALUES (3, 'Verdi Giuseppe', DATE '2025-06-20', 'P');
INSERT INTO chiavi_libere VALUES ('CLIENTI', 4);
INSERT INTO tab_voci VALUES ('TIPOCLI', 'P', 'Privato');
INSERT INTO tab_voci VALUES ('TIPOCLI', 'A', 'Azienda');
INSERT INTO isas_user VALUES ('admin', 'IT');
INSERT INTO isas_user VALUES ('ospite', 'IT');
